/*
 * Renders a local diagnostics page as one scrolling list: a summary card with crash and event
 * counts plus refresh and clear actions, then crash records and logged events. The screen
 * composable builds its list content once per change of its inputs and hands it to a LazyColumn.
 * The top-level builder functions each return a composable lambda for one list item or card body,
 * so the list can be assembled from them. Records and events arrive from the caller and are only
 * read here, while refresh and clear go straight to the buttons as callbacks.
 */
package com.welririx.driver.feature.diagnostics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.SectionHeader
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.DangerColor
import com.welririx.driver.ui.theme.InfoColor
import com.welririx.driver.ui.theme.SurfaceBase
import com.welririx.driver.ui.theme.TextMuted
import com.welririx.driver.ui.theme.TextPrimary
import com.welririx.driver.ui.theme.TextSecondary
import com.welririx.driver.ui.theme.WarningColor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Local diagnostics: crash records kept by the crash handler and the key events the app logged.
 * Everything comes from the caller; refresh re-reads the stores and clear empties both.
 */
@Composable
fun DiagnosticsScreen(
    events: List<DriverDiagnosticEvent>,
    crashRecords: List<DriverCrashRecord>,
    onRefresh: () -> Unit,
    onClear: () -> Unit,
) {
    // The list content is rebuilt only when one of the four keys stops being equal to its previous
    // value, so a caller that passes new callback instances on each recomposition will rebuild it
    // every time.
    val content = remember(crashRecords, events, onClear, onRefresh) {
        DiagnosticsScreenContent(crashRecords, events, onClear, onRefresh)
    }
    // The 24dp bottom padding is larger than the 16dp on the other sides, leaving extra room below
    // the last row, and rows sit 14dp apart.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(SurfaceBase),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        content = content,
    )
}

/** Crash rows and event rows share one LazyColumn, so their keys carry a prefix each. */
internal val crashRecordKeyLambda: ((DriverCrashRecord) -> Any)? = { record -> "crash_${record.id}" }

/**
 * For example, a crash and an event that both have id 5 get the keys "crash_5" and "event_5", so
 * they never collide.
 */
internal val eventKeyLambda: ((DriverDiagnosticEvent) -> Any)? = { event -> "event_${event.id}" }

/**
 * Builds the summary card: a title, one chip per list showing its size, and two equal-width
 * buttons that pass taps to the given callbacks unchanged. The counts and the clear button's
 * enabled state are captured when the lambda is built, so they update only when it is rebuilt with
 * new lists.
 */
internal fun diagnosticsHeader(
    onClear: () -> Unit,
    onRefresh: () -> Unit,
    events: List<DriverDiagnosticEvent>,
    crashRecords: List<DriverCrashRecord>,
): @Composable LazyItemScope.() -> Unit = {
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            SectionHeader(
                title = "诊断日志",
                subtitle = "记录保存在本机，排查问题时可先刷新查看，再决定是否清空。",
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusChip(
                    text = "崩溃 ${crashRecords.size}",
                    containerColor = DangerColor.copy(alpha = 0.14f),
                    contentColor = DangerColor,
                )
                StatusChip(
                    text = "事件 ${events.size}",
                    containerColor = InfoColor.copy(alpha = 0.14f),
                    contentColor = InfoColor,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CompactActionButton(
                    label = "刷新",
                    modifier = Modifier.weight(1f),
                    filled = true,
                    onClick = onRefresh,
                )
                // Nothing to clear keeps the button disabled.
                CompactActionButton(
                    label = "清空记录",
                    modifier = Modifier.weight(1f),
                    enabled = crashRecords.isNotEmpty() || events.isNotEmpty(),
                    onClick = onClear,
                )
            }
        }
    }
}

/**
 * The subtitle depends on whether the list is empty. With 3 records it gives a count of 3 and says
 * newest first, and with none it says no crash was recorded. The newest-first wording is text
 * only, because this function does no sorting.
 */
internal fun crashRecordsHeader(
    crashRecords: List<DriverCrashRecord>,
): @Composable LazyItemScope.() -> Unit = {
    SectionHeader(
        title = "崩溃记录",
        subtitle = if (crashRecords.isEmpty()) "应用未记录到崩溃。" else "共 ${crashRecords.size} 条，最新的在前。",
    )
}

/**
 * Returns the stored lambda1 value itself rather than building a new lambda on each call, and the
 * two functions below do the same with their own values.
 */
internal fun emptyCrashRecordsContent(): @Composable LazyItemScope.() -> Unit = lambda1

internal fun eventsHeaderContent(): @Composable LazyItemScope.() -> Unit = lambda2

internal fun emptyEventsContent(): @Composable LazyItemScope.() -> Unit = lambda3

/**
 * Returns an index-based item renderer, so the index must lie within records or records[index]
 * throws. Each card shows the exception type and time, the message, the thread and version, and
 * the first 8 lines of the stack trace. A 30-line trace is cut to 8 lines, and a shorter one is
 * shown in full.
 */
internal fun crashRecordItem(
    records: List<DriverCrashRecord>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val record = records[index]
    PanelCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) lets the exception type take the leftover width and wrap, while the
                // timestamp keeps its natural width at the right.
                Text(
                    text = record.exceptionType,
                    style = MaterialTheme.typography.titleSmall,
                    color = DangerColor,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f),
                )
                Text(
                    text = formatDiagnosticsTime(record.createdAtEpochMillis),
                    style = MaterialTheme.typography.labelMedium,
                    color = TextMuted,
                )
            }
            // A blank or whitespace-only message is replaced with a placeholder saying there is no
            // exception message.
            Text(
                text = record.message.ifBlank { "无异常信息" },
                style = MaterialTheme.typography.bodyMedium,
                color = TextPrimary,
            )
            Text(
                text = "线程：${record.threadName} · 版本：${record.appVersionLabel}",
                style = MaterialTheme.typography.labelMedium,
                color = TextSecondary,
            )
            // Only the top of the stack is shown; the full trace stays in the stored record.
            Text(
                text = record.stackTrace.lineSequence().take(8).joinToString("\n"),
                style = MaterialTheme.typography.bodySmall,
                color = TextMuted,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SurfaceBase, RoundedCornerShape(12.dp))
                    .padding(10.dp),
            )
        }
    }
}

/**
 * Builds the body of one event card: a level chip and the title on one row, the detail when
 * present, and a metadata line joined with " · ". For example, route "home" with a blank order
 * number gives the time and the page label with home, and the order part is dropped. The time is
 * always present, so the line is never empty.
 */
internal fun panelContent(
    event: DriverDiagnosticEvent,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The chip uses the level color at 14% alpha for its background and the full color for
            // its text, like the chips in the summary header.
            val levelColor = diagnosticLevelColor(event.level)
            StatusChip(
                text = event.level.label,
                containerColor = levelColor.copy(alpha = 0.14f),
                contentColor = levelColor,
            )
            Text(
                text = event.title,
                style = MaterialTheme.typography.titleSmall,
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
        }
        // A blank detail is left out entirely instead of being drawn as an empty text line.
        if (event.detail.isNotBlank()) {
            Text(
                text = event.detail,
                style = MaterialTheme.typography.bodyMedium,
                color = TextSecondary,
            )
        }
        // Route and order number are optional context; only the present ones are listed.
        Text(
            text = listOfNotNull(
                formatDiagnosticsTime(event.createdAtEpochMillis),
                event.route?.takeIf { it.isNotBlank() }?.let { "页面：$it" },
                event.orderNo?.takeIf { it.isNotBlank() }?.let { "订单：$it" },
            ).joinToString(" · "),
            style = MaterialTheme.typography.labelMedium,
            color = TextMuted,
        )
    }
}

/**
 * Placeholder card with muted text and fixed padding. It takes any message string, so the same
 * card fits any empty-list notice.
 */
@Composable
internal fun DiagnosticsEmptyCard(text: String) {
    PanelCard {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = TextMuted,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
        )
    }
}

/**
 * The when is an expression with no else branch, so it must cover every level, and adding a level
 * to DriverDiagnosticLevel fails to compile until it is given a color here. Error shares the same
 * red used for crashes.
 */
private fun diagnosticLevelColor(level: DriverDiagnosticLevel): Color =
    when (level) {
        DriverDiagnosticLevel.Info -> InfoColor
        DriverDiagnosticLevel.Warning -> WarningColor
        DriverDiagnosticLevel.Error -> DangerColor
    }

/**
 * A new SimpleDateFormat is created on each call, so no formatter instance is shared between calls
 * or threads. It uses the device's default time zone and leaves out the year, so epoch 0 in a
 * UTC+8 zone gives 01-01 08:00:00. The fixed locale keeps the output independent of the device
 * language.
 */
private fun formatDiagnosticsTime(epochMillis: Long): String =
    SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(Date(epochMillis))
