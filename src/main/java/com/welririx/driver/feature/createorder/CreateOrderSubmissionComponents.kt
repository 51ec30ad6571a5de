/*
 * Renders the create-order submission area: a summary card with the chosen submission mode, a
 * route status chip, mode-specific content, the submit button and helper text; a bottom-anchored
 * dialog for changing the mode; a styled mode chip; and a searchable dialog for picking a nearby
 * driver. Callers own the mode, driver, team and loading state and pass it in, and each user
 * action leaves through a callback. The only state kept here is the driver search keyword. A
 * Double extension formats a metre distance for display.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.PrimaryActionButton
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dividerColor
import com.welririx.driver.ui.theme.surfaceBase
import com.welririx.driver.ui.theme.surfaceStrong
import com.welririx.driver.ui.theme.textMuted

@Composable
fun CreateOrderSubmissionCard(
    modifier: Modifier = Modifier,
    selectedMode: CreateOrderSubmissionMode,
    hasJoinedTeam: Boolean,
    teamName: String?,
    routeStatusLabel: String,
    selectedDriverName: String,
    selectedDriverPhone: String,
    submitActionText: String,
    submitEnabled: Boolean,
    helperText: String,
    helperTone: Color,
    onOpenModeDialog: () -> Unit,
    onMoreSettings: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
    onSubmit: () -> Unit,
) {
    // The container is drawn at 98% alpha so that whatever lies behind the card shows through
    // faintly.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = surfaceStrong.copy(alpha = 0.98f)),
        border = BorderStroke(1.dp, dividerColor),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // weight(1f) lets the mode texts take the remaining width, so the "切换" link at the
                // end of the row keeps its natural size while long summaries are ellipsized.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                    Text(
                        text = selectedMode.label,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold,
                        color = createOrderInk,
                    )
                    // The secondary line depends on the mode and falls back to the mode's own
                    // summary whenever the mode-specific data is missing or the mode is not one of
                    // the three handled below.
                    Text(
                        text = when (selectedMode) {
                            CreateOrderSubmissionMode.Direct -> selectedMode.summary
                            CreateOrderSubmissionMode.AssignDriver -> {
                                // For example, name "Li" with a blank phone gives "Li " (takeIf
                                // yields null, orEmpty yields ""), and trim removes the trailing
                                // space to leave "Li"; a blank name shows the summary even if a
                                // phone is set.
                                if (selectedDriverName.isBlank()) selectedMode.summary
                                else "$selectedDriverName ${selectedDriverPhone.takeIf { it.isNotBlank() }.orEmpty()}".trim()
                            }

                            // A team name is shown only once the driver has joined a team; a null
                            // teamName becomes an empty string.
                            CreateOrderSubmissionMode.Team -> if (hasJoinedTeam) "当前小队 ${teamName.orEmpty()}" else selectedMode.summary
                            else -> selectedMode.summary
                        },
                        style = MaterialTheme.typography.labelSmall,
                        color = textMuted,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Tapping here only calls onOpenModeDialog; showing the mode dialog is left to the
                // caller.
                Text(
                    text = "切换",
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .clickable(onClick = onOpenModeDialog),
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            StatusChip(text = routeStatusLabel, containerColor = createOrderTint, contentColor = brandPrimaryDeep)
            HorizontalDivider(color = dividerColor.copy(alpha = 0.9f))
            // Only Direct and Team get an inner content card here; AssignDriver shows its driver
            // only in the summary line above.
            if (selectedMode == CreateOrderSubmissionMode.Direct) {
                Card(
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = createOrderPaper),
                    border = BorderStroke(1.dp, dividerColor),
                ) {
                    CreateOrderSubmissionDirectContent(mode = selectedMode)
                }
            }
            if (selectedMode == CreateOrderSubmissionMode.Team) {
                Card(
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = createOrderPaper),
                    border = BorderStroke(1.dp, dividerColor),
                ) {
                    CreateOrderSubmissionTeamContent(
                        hasJoinedTeam = hasJoinedTeam,
                        teamName = teamName,
                        onNavigateTeamCenter = onNavigateTeamCenter,
                    )
                }
            }
            // Whether submitting is allowed is decided entirely by the caller through
            // submitEnabled; this card does no validation of its own.
            PrimaryActionButton(
                text = submitActionText,
                enabled = submitEnabled,
                onClick = onSubmit,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Helper text takes the remaining width and may wrap to two lines, and its colour
                // comes from helperTone so the caller can signal warnings or errors.
                Text(
                    text = helperText,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                    color = helperTone,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = "更多设置",
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .clickable(onClick = onMoreSettings),
                    style = MaterialTheme.typography.labelLarge,
                    color = brandPrimaryDeep,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}

@Composable
fun CreateOrderSubmissionModeDialog(
    selectedMode: CreateOrderSubmissionMode,
    hasJoinedTeam: Boolean,
    teamName: String?,
    routeStatusLabel: String,
    selectedDriverName: String,
    selectedDriverPhone: String,
    onDismiss: () -> Unit,
    onModeSelected: (CreateOrderSubmissionMode) -> Unit,
    onPickDriver: () -> Unit,
    onNavigateTeamCenter: () -> Unit,
) {
    // usePlatformDefaultWidth = false lets the dialog window span the screen, so the full-size Box
    // below can dim everything and place the panel at the bottom.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The 22% black background acts as a scrim; the TopStart alignment is overridden by the
        // panel's own BottomCenter alignment.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.22f)),
            contentAlignment = Alignment.TopStart,
        ) {
            PanelCard(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
            ) {
                // onDismiss is passed into the panel as well, so actions inside it can close the
                // dialog through the same callback as an outside tap.
                CreateOrderSubmissionModePanel(
                    mode = selectedMode,
                    hasJoinedTeam = hasJoinedTeam,
                    teamName = teamName,
                    selectedDriverName = selectedDriverName,
                    selectedDriverPhone = selectedDriverPhone,
                    routeStatusLabel = routeStatusLabel,
                    onModeSelected = onModeSelected,
                    onNavigateTeamCenter = onNavigateTeamCenter,
                    onPickDriver = onPickDriver,
                    onDismiss = onDismiss,
                )
            }
        }
    }
}

@Composable
fun CreateOrderModeChip(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(14.dp)
    // Disabled takes precedence over selected: enabled = false with selected = true still gets the
    // plain surfaceBase container and divider border.
    val container = when {
        !enabled -> surfaceBase
        selected -> brandPrimary.copy(alpha = 0.12f)
        else -> surfaceBase.copy(alpha = 0.92f)
    }
    val border = when {
        !enabled -> dividerColor
        selected -> brandPrimary.copy(alpha = 0.42f)
        else -> dividerColor
    }
    // This clickable Card ignores taps while enabled is false, so onClick fires only for enabled
    // chips.
    Card(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = container),
        border = BorderStroke(1.dp, border),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodySmall,
            color = when {
                !enabled -> textMuted
                selected -> brandPrimaryDeep
                else -> createOrderInk
            },
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
fun CreateOrderDispatchDriverDialog(
    nearbyDrivers: List<CreateOrderDispatchDriverOption>,
    loading: Boolean,
    onDismiss: () -> Unit,
    onRefresh: () -> Unit,
    onDriverSelected: (CreateOrderDispatchDriverOption) -> Unit,
) {
    // rememberSaveable keeps the typed keyword across configuration changes while the dialog stays
    // in composition.
    var keyword by rememberSaveable { mutableStateOf("") }
    // The filtered list is recomputed only when the keyword or the driver list changes, not on
    // every recomposition.
    val filtered = remember(keyword, nearbyDrivers) {
        // Trimming means a keyword of "  138 " matches like "138", and an all-space keyword shows
        // the whole list.
        val value = keyword.trim()
        if (value.isBlank()) nearbyDrivers
        else nearbyDrivers.filter { item ->
            item.driverName.contains(value) || item.phoneNumber.contains(value)
        }
    }
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        PanelCard(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 24.dp),
        ) {
            // The body receives both the unfiltered and the filtered list, along with the keyword
            // and a setter that writes back into the saved keyword state.
            CreateOrderDispatchDriverDialogBody(
                keyword = keyword,
                onKeywordChange = { keyword = it },
                nearbyDrivers = nearbyDrivers,
                filtered = filtered,
                loading = loading,
                onRefresh = onRefresh,
                onDismiss = onDismiss,
                onDriverSelected = onDriverSelected,
            )
        }
    }
}

/**
 * Treats the receiver as metres: 1530.0 gives "1.5km", 1000.0 gives "1.0km", and 850.4 gives
 * "850m". Zero, negative values and NaN (every comparison is false) all fall through to "附近".
 */
fun Double.toDistanceSummary(): String {
    return when {
        // A fixed locale keeps the decimal point as "." whatever locale the device is set to.
        this >= 1000.0 -> String.format(java.util.Locale.CHINA, "%.1fkm", this / 1000.0)
        this > 0.0 -> String.format(java.util.Locale.CHINA, "%.0fm", this)
        else -> "附近"
    }
}
