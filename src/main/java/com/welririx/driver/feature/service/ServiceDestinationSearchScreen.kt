/*
 * Lets the driver pick a new destination for the active order. The header text field edits a
 * keyword that is saved per order. A LaunchedEffect keyed on order number, city and keyword waits
 * out a debounce, then waits up to two seconds for a position and runs the suggestion search. The
 * effect publishes suggestions, a searching flag and a status message, and the LazyColumn renders
 * the route card, status, suggestion rows and empty card from that state. Tapping a row passes a
 * ServiceDestinationUpdate to onDestinationSelected, and onBack is only wired to the header's back
 * button.
 */
package com.welririx.driver.feature.service

import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * Debounce window: every edit changes keyword, which restarts the effect and cancels its pending
 * delay, so a search only starts after 260 ms with no further edit.
 */
private const val ServiceDestinationSearchDebounceMillis = 260L
/**
 * Upper bound on waiting for a live coordinate, measured on the monotonic clock; with 120 ms
 * between polls that allows roughly 2000 / 120 ≈ 17 checks before falling back.
 */
private const val ServiceDestinationSearchLocationWaitMillis = 2_000L

/**
 * Stateless toward its caller apart from the callbacks: all search state lives here and is rebuilt
 * from the keyword.
 */
@Composable
internal fun ServiceDestinationSearchScreen(
    activeOrder: ActiveServiceOrder,
    currentCoordinateProvider: () -> DriverMapCoordinate?,
    lastValidCoordinateProvider: () -> DriverMapCoordinate?,
    onBack: () -> Unit,
    onDestinationSelected: (ServiceDestinationUpdate) -> Unit,
) {
    val context = LocalContext.current
    // rememberUpdatedState lets the long-running effect always call the newest provider lambdas
    // without restarting when the caller passes fresh ones on recomposition.
    val latestCurrentCoordinateProvider by rememberUpdatedState(currentCoordinateProvider)
    val latestLastValidCoordinateProvider by rememberUpdatedState(lastValidCoordinateProvider)
    // Saveable and keyed by orderNo, so the text survives recreation but resets to the order's
    // current destination when the order changes; a non-blank initial value triggers a search as
    // soon as the screen opens.
    var keyword by rememberSaveable(activeOrder.orderNo) {
        mutableStateOf(activeOrder.destination.toServiceKeyAddress())
    }
    // Plain remember: suggestions, searching and message are not saved, and after recreation the
    // relaunched effect fills them again.
    var suggestions by remember {
        mutableStateOf<List<ServiceDestinationSuggestion>>(emptyList())
    }
    var searching by remember {
        mutableStateOf(false)
    }
    var searchMessage by remember {
        mutableStateOf("输入目的地关键字，系统会按当前位置优先排序。")
    }

    // Any change to order number, city or keyword cancels the running block and starts a new one,
    // so only the latest keyword's results are written to state.
    LaunchedEffect(activeOrder.orderNo, activeOrder.cityName, keyword) {
        // Trimming makes a whitespace-only keyword count as blank, and the trimmed text is what
        // gets sent to the search.
        val currentKeyword = keyword.trim()
        if (currentKeyword.isBlank()) {
            suggestions = emptyList()
            searching = false
            searchMessage = "输入目的地关键字，系统会按当前位置优先排序。"
            return@LaunchedEffect
        }
        // Set before the debounce delay so the status row already shows progress while the user
        // pauses typing.
        searching = true
        searchMessage = "正在定位并搜索地址..."
        delay(ServiceDestinationSearchDebounceMillis)
        // Null when neither a live nor a last valid coordinate is available; the search then runs
        // without a center.
        val searchCenter = resolveServiceDestinationSearchCenter(
            currentCoordinateProvider = { latestCurrentCoordinateProvider() },
            lastValidCoordinateProvider = { latestLastValidCoordinateProvider() },
        )
        // runCatching also captures CancellationException, which is why the failure branch
        // rethrows it; swallowing it would let a cancelled run overwrite state after a newer
        // keyword started.
        runCatching {
            searchServiceDestinationSuggestions(
                context = context,
                keyword = currentKeyword,
                cityName = activeOrder.cityName,
                centerCoordinate = searchCenter,
            )
        }.onSuccess { results ->
            suggestions = results
            // Example: three results and a non-null center pick the first branch; three results
            // with a null center pick the second; zero results pick the last regardless of center.
            searchMessage = when {
                results.isNotEmpty() && searchCenter != null -> "已按当前位置附近优先展示"
                results.isNotEmpty() -> "已展示默认排序结果"
                else -> "没有找到匹配地址，换个关键字试试"
            }
        }.onFailure { error ->
            if (error is CancellationException) throw error
            // Only real failures reach here, because cancellation was rethrown above; the trimmed
            // keyword is logged with the throwable.
            Log.w(
                "ThwServiceSearch",
                "service destination page search failed keyword=$currentKeyword",
                error,
            )
            // Clearing avoids leaving rows from an earlier keyword next to the failure message.
            suggestions = emptyList()
            searchMessage = "地址搜索失败，请稍后重试"
        }
        // Reached after both success and failure; a cancelled run never gets here, and the
        // restarted effect sets the flag itself.
        searching = false
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(surfaceBase),
    ) {
        // Each edit writes keyword, which is one of the effect's keys and so drives the next
        // search.
        ServiceDestinationSearchHeader(
            keyword = keyword,
            onKeywordChange = { keyword = it },
            onBack = onBack,
        )
        // weight(1f) gives the list all height left below the header.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = 12.dp,
                end = 16.dp,
                bottom = 18.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                ServiceDestinationCurrentRouteCard(activeOrder = activeOrder)
            }
            item {
                ServiceDestinationStatus(
                    searching = searching,
                    message = searchMessage,
                )
            }
            // uniqueKey values must be distinct within one result list, since LazyColumn rejects
            // duplicate keys; stable keys also keep row identity across refreshed results.
            items(suggestions, key = { suggestion -> suggestion.uniqueKey() }) { suggestion ->
                ServiceDestinationSuggestionRow(
                    suggestion = suggestion,
                    onClick = {
                        onDestinationSelected(suggestion.toDestinationUpdate())
                    },
                )
            }
            // Shown only after a finished search for a non-blank keyword returned nothing, so the
            // card carries either the no-match or the failure message; a blank keyword shows only
            // the status row.
            if (!searching && keyword.trim().isNotBlank() && suggestions.isEmpty()) {
                item {
                    ServiceDestinationEmptyCard(message = searchMessage)
                }
            }
        }
    }
}

/**
 * Header with back button, title and the keyword field; it holds no state and reports edits
 * through onKeywordChange.
 */
@Composable
private fun ServiceDestinationSearchHeader(
    keyword: String,
    onKeywordChange: (String) -> Unit,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceStrong)
            .padding(start = 8.dp, end = 16.dp, top = 14.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                backButtonIcon()
            }
            Text(
                text = "选择目的地",
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        // Single-line field whose IME action is Search; onSearch does nothing because searching is
        // already driven by keyword changes.
        OutlinedTextField(
            value = keyword,
            onValueChange = onKeywordChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { keywordPlaceholder() },
            leadingIcon = { keywordLeadingIcon() },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {}),
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                focusedBorderColor = brandPrimary,
                unfocusedBorderColor = dividerColor,
            ),
        )
    }
}

/**
 * Summary of the order's current pickup and destination, shown above the results.
 */
@Composable
private fun ServiceDestinationCurrentRouteCard(activeOrder: ActiveServiceOrder) {
    // Falls back to the raw address when toServiceKeyAddress yields blank; if the raw text is
    // blank too, the placeholder text below is shown.
    val pickup = activeOrder.pickup.toServiceKeyAddress().ifBlank { activeOrder.pickup }
    val destination = activeOrder.destination.toServiceKeyAddress().ifBlank { activeOrder.destination }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.78f)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp),
        ) {
            Text(
                text = "当前行程",
                color = textMuted,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = pickup.ifBlank { "当前位置" },
                color = textPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            HorizontalDivider(color = dividerColor.copy(alpha = 0.72f))
            // A blank destination shows placeholder text in the muted color instead of the brand
            // color.
            Text(
                text = destination.ifBlank { "未设置目的地" },
                color = if (destination.isBlank()) textMuted else brandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * One tappable suggestion card; the click is forwarded unchanged to the caller's onClick.
 */
@Composable
private fun ServiceDestinationSuggestionRow(
    suggestion: ServiceDestinationSuggestion,
    onClick: () -> Unit,
) {
    // Same fallback as the route card: the shortened label is used unless it comes out blank.
    val displayLabel = suggestion.displayLabel().toServiceKeyAddress().ifBlank {
        suggestion.displayLabel()
    }
    // When the secondary label is blank, the suggestion's address fills the second line.
    val secondaryLabel = suggestion.secondaryLabel().ifBlank { suggestion.address }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.72f)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 13.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .background(
                        brandPrimary.copy(alpha = 0.12f),
                        RoundedCornerShape(12.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Place,
                    contentDescription = "地址",
                    modifier = Modifier.size(19.dp),
                    tint = brandPrimaryDeep,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text(
                    text = displayLabel,
                    color = textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = secondaryLabel,
                    color = textMuted,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Shown in the list's place when a search ends empty; message is the status text the effect last
 * set.
 */
@Composable
private fun ServiceDestinationEmptyCard(message: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong),
        border = BorderStroke(1.dp, dividerColor.copy(alpha = 0.72f)),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "暂无结果",
                color = textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = message,
                color = textMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            // Small trailing gap under the message inside the card.
            Spacer(modifier = Modifier.height(2.dp))
        }
    }
}

// Polls for a live position for a short while, then falls back to the last valid one.
private suspend fun resolveServiceDestinationSearchCenter(
    currentCoordinateProvider: () -> DriverMapCoordinate?,
    lastValidCoordinateProvider: () -> DriverMapCoordinate?,
): DriverMapCoordinate? {
    // elapsedRealtime is monotonic, so wall-clock changes cannot stretch or cut the wait.
    val startedAt = SystemClock.elapsedRealtime()
    while (SystemClock.elapsedRealtime() - startedAt < ServiceDestinationSearchLocationWaitMillis) {
        // Returns the first non-null live coordinate at once, so no wait occurs when a fix is
        // already available.
        currentCoordinateProvider()?.let { return it }
        // Suspending delay: if the calling effect is cancelled, the loop ends here.
        delay(120)
    }
    // One last live check after the deadline, then the last valid coordinate; both may be null,
    // and the caller then searches without a center.
    return currentCoordinateProvider() ?: lastValidCoordinateProvider()
}
