/*
 * Provides the Compose pieces of the pricing screens: field and layout wrappers for the template
 * editor, the period list, a 24-hour timeline bar with validation output, the template list row,
 * and the cards and choosers of the fare estimator. The data shown is never owned here. Values
 * arrive as arguments or as the editor's MutableState, and changes leave only through callbacks.
 * Local state is limited to remembered UI state: whether a menu or dialog is open, and the draft
 * hour and minute. Both time fields reload their drafts from the field's text on every tap, and
 * they hand those drafts to their confirm handlers.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.MINUTES_PER_DAY
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.DriverOutlinedField
import com.welririx.driver.ui.components.PanelCard
import com.welririx.driver.ui.components.StatusChip
import com.welririx.driver.ui.theme.brandAccent
import com.welririx.driver.ui.theme.brandPrimary
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.dangerColor
import com.welririx.driver.ui.theme.infoColor
import com.welririx.driver.ui.theme.surfaceMuted
import com.welririx.driver.ui.theme.textMuted
import com.welririx.driver.ui.theme.textPrimary
import com.welririx.driver.ui.theme.warningColor
import java.util.Locale

/**
 * One numeric field of the template editor; the text is kept as typed.
 */
@Composable
internal fun PricingField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // KeyboardType.Decimal only asks the on-screen keyboard for a decimal layout and does not
    // filter pasted or hardware input, so the receiver of onValueChange still has to parse the
    // text.
    DriverOutlinedField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = modifier,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

/**
 * Children get RowScope, so each can take a share of the width through weight. Top alignment keeps
 * them level at the top when their heights differ.
 */
@Composable
internal fun PricingFieldRow(content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
        content = content,
    )
}

/**
 * A rule with its one-line summary above its fields.
 */
@Composable
internal fun PricingCompactRuleBlock(
    title: String,
    summary: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    // SpaceBetween keeps the title left and the summary right; the 12dp start padding keeps a gap
    // between them when the title is long.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
            Text(summary, style = MaterialTheme.typography.bodySmall, color = textMuted, modifier = Modifier.padding(start = 12.dp))
        }
        content()
    }
}

/**
 * The waiting rule's three fields (free minutes, step, price per step).
 */
@Composable
internal fun ColumnScope.WaitingRuleContent(editor: MutableState<PricingSettingsEditorState>) {
    // The block built from the editor state is invoked with this ColumnScope as its receiver, so
    // its children land directly in the caller's column.
    pricingCompactRuleBlock(editor).invoke(this)
}

/**
 * This is a titled group of fields: the same title style as a rule block but without a summary,
 * with its content spaced 8dp apart.
 */
@Composable
internal fun PricingFormGroup(
    title: String,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/**
 * A card holding one section of the editor; title and subtitle are optional.
 */
@Composable
internal fun PricingSectionCard(
    title: String? = null,
    subtitle: String? = null,
    content: @Composable () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // A null title or subtitle skips its Text entirely, while an empty string still takes
            // a row.
            if (title != null) {
                Text(title, style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
            }
            if (subtitle != null) {
                Text(subtitle, style = MaterialTheme.typography.bodySmall, color = textMuted)
            }
            content()
        }
    }
}

/**
 * The waiting, return and weather rule blocks as a card body.
 */
internal class PricingSectionEditorContent(
    private val editorState: MutableState<PricingSettingsEditorState>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            PricingSectionCardContent(editorState)
        }
    }
}

/**
 * The template's name; tapping opens the setup dialog (name, mode, proof rule).
 */
@Composable
internal fun PricingDetailIdentityCard(
    templateName: String,
    onClick: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("模板名称", style = MaterialTheme.typography.labelMedium, color = textMuted)
                // weight(1f) gives the name column all the width the setup label leaves, and a
                // blank name shows the unnamed placeholder.
                Text(templateName.ifBlank { "未命名模板" }, style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
            }
            Text("设置", style = MaterialTheme.typography.labelLarge, color = brandPrimaryDeep)
        }
    }
}

@Composable
internal fun PricingDetailSectionHeader(
    title: String,
    actionLabel: String,
    onAction: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = textPrimary, fontWeight = FontWeight.SemiBold)
        CompactActionButton(text = actionLabel, onClick = onAction)
    }
}

/**
 * The periods as rows (name, time window, start fare); tapping one opens it for editing.
 */
@Composable
internal fun PricingPeriodRulesCard(
    periods: List<PricingPeriodEditorState>,
    mode: BillingTemplateMode,
    onPeriodSelected: (Int) -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
            if (periods.isEmpty()) {
                Text("还没有时段，请先添加", style = MaterialTheme.typography.bodySmall, color = textMuted)
            }
            // Each row's click handler is built from onPeriodSelected and the row's position, so
            // the reported Int is a list index. That index shifts when periods before it are added
            // or removed.
            periods.forEachIndexed { index, period ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = PricingPeriodEditOnClick(onPeriodSelected, index))
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        // A blank label becomes a 1-based name, so the first period reads as
                        // period 1.
                        Text(period.label.ifBlank { "时段 ${index + 1}" }, style = MaterialTheme.typography.bodyMedium, color = textPrimary)
                        Text("${period.startTime} - ${period.endTime}", style = MaterialTheme.typography.bodySmall, color = textMuted)
                    }
                    // The included amount follows the mode: kilometres for Mileage, minutes for
                    // Time. Because this when is used as an expression, a new BillingTemplateMode
                    // value stops compiling here until it gets a branch.
                    val included = when (mode) {
                        BillingTemplateMode.Mileage -> "含 ${period.includedDistanceKm} 公里"
                        BillingTemplateMode.Time -> "含 ${period.includedServiceMinutes} 分钟"
                    }
                    Text("起步 ${period.baseFareYuan} 元 · $included", style = MaterialTheme.typography.bodySmall, color = brandPrimaryDeep)
                }
            }
        }
    }
}

/**
 * Colours go by period index and repeat after four, so the fifth period takes the first colour
 * again.
 */
private val TimelineColors = listOf(brandPrimary, brandAccent, infoColor, warningColor)

/**
 * The day as a bar with each period's share coloured, then the editor's problems (gaps, overlaps,
 * unreadable numbers) or the preview fare.
 */
@Composable
internal fun PricingPeriodsToolbar(
    periods: List<PricingPeriodEditorState>,
    mode: BillingTemplateMode,
    validation: PricingSettingsValidation,
) {
    // Each period range, given in minutes of the day, becomes one or two coloured segments. For
    // 22:00–06:00, start 1320 and end 360 give (0, 360) and (1320, 1440). Equal start and end also
    // split, so 08:00–08:00 fills the whole day. An end of 00:00 yields an empty (0, 0) piece,
    // which the drawing loop skips. Sorting by start lets the bar be drawn left to right.
    val segments = pricingPeriodRanges(periods).flatMap { range ->
        val color = TimelineColors[range.index % TimelineColors.size]
        // A period across midnight is drawn as its two pieces.
        if (range.endMinute > range.startMinute) {
            listOf(PricingTimelineSegment(range.startMinute, range.endMinute, color))
        } else {
            listOf(PricingTimelineSegment(0, range.endMinute, color), PricingTimelineSegment(range.startMinute, MINUTES_PER_DAY, color))
        }
    }.sortedBy { it.startMinute }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            StatusChip(text = mode.label, containerColor = brandAccent.copy(alpha = 0.14f), contentColor = brandPrimaryDeep)
            Text("共 ${periods.size} 个时段", style = MaterialTheme.typography.bodySmall, color = textMuted)
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(surfaceMuted, RoundedCornerShape(5.dp)),
        ) {
            // The cursor is the last minute drawn so far. Each segment's start is raised to the
            // cursor, so overlapping periods are coloured only once. A spacer fills any gap before
            // the segment, and only the part past the cursor is drawn. With (0, 360) and (300,
            // 600), the second segment is drawn from 360 as 240 minutes. A segment ending at or
            // before the cursor adds nothing.
            var cursor = 0
            segments.forEach { segment ->
                val start = segment.startMinute.coerceAtLeast(cursor)
                if (start > cursor) {
                    Box(modifier = Modifier.weight((start - cursor).toFloat()).fillMaxHeight())
                }
                if (segment.endMinute > start) {
                    Box(modifier = Modifier.weight((segment.endMinute - start).toFloat()).fillMaxHeight().background(segment.color))
                    cursor = segment.endMinute
                }
            }
            // The trailing spacer makes all weights sum to 1440, so each width is its share of the
            // day. A single 08:00–20:00 period gives 480 blank, 720 coloured and 240 blank.
            if (cursor < MINUTES_PER_DAY) {
                Box(modifier = Modifier.weight((MINUTES_PER_DAY - cursor).toFloat()).fillMaxHeight())
            }
        }
        // Errors replace the preview: each error gets its own line. The preview line appears only
        // when there are no errors and a preview result exists. The trip figures in its text are
        // fixed in the string.
        if (validation.errors.isNotEmpty()) {
            validation.errors.forEach { error ->
                Text(error, style = MaterialTheme.typography.bodySmall, color = dangerColor)
            }
        } else {
            validation.previewResult?.let { preview ->
                Text("试算：10 公里、30 分钟约 ${formatCurrency(preview.totalYuan)}", style = MaterialTheme.typography.bodySmall, color = textMuted)
            }
        }
    }
}

/**
 * A chooser showing the current value; the options open in a menu.
 */
@Composable
internal fun PricingDropdownSelector(
    label: String,
    value: String,
    options: List<String>,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
) {
    // Each selector remembers its own open flag. Tapping the field opens the menu and dismissing
    // closes it. Each option's click handler gets the same flag along with the callback and the
    // option text.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceMuted, RoundedCornerShape(12.dp))
                .clickable { expanded.value = true }
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(label, style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text(value, style = MaterialTheme.typography.bodyLarge, color = textPrimary)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { PricingEstimatorLabelText(option).invoke() },
                    onClick = PricingEstimatorOptionClick(onValueChange, option, expanded),
                )
            }
        }
    }
}

/**
 * A period's start or end time, chosen in a dialog of hour and minute; with allowEndOfDay the
 * dialog also offers 24:00.
 */
@Composable
internal fun PricingPeriodTimeField(
    label: String,
    value: String,
    allowEndOfDay: Boolean,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
) {
    // These states are remembered without a key, so a new value does not reset them. Instead, the
    // tap below reloads them from the current value before the dialog opens.
    val showDialog = remember { createShowDialogState() }
    val draftHour = remember { createDraftHourState() }
    val draftMinute = remember { createDraftMinuteState() }
    val useEndOfDay = remember { createUseEndOfDayState() }
    Column(
        modifier = modifier
            .background(surfaceMuted, RoundedCornerShape(12.dp))
            .clickable {
                // The dialog opens on the field's current time.
                val minute = parsePeriodTime(value) ?: 0
                // A value parsePeriodTime cannot read opens as 00:00, and 08:30 (510) opens as
                // hour 8, minute 30. A parsed MINUTES_PER_DAY opens with the hour capped at 23 and
                // the minute at 0. The end-of-day flag is set only when the field allows it, so
                // 24:00 reopens as the end-of-day choice in an end field but as 23:00 elsewhere.
                useEndOfDay.value = allowEndOfDay && minute == MINUTES_PER_DAY
                draftHour.value = (minute / 60).coerceAtMost(23)
                draftMinute.value = if (minute == MINUTES_PER_DAY) 0 else minute % 60
                showDialog.value = true
            }
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = textMuted)
        Text(value.ifBlank { "--" }, style = MaterialTheme.typography.bodyLarge, color = textPrimary)
    }
    if (showDialog.value) {
        // Outside taps and the cancel button share one handler built from the dialog flag alone,
        // so neither is given onValueChange. Only the confirm handler receives the callback, the
        // drafts and the end-of-day flag.
        AlertDialog(
            onDismissRequest = TimeFieldDismissLambda(showDialog),
            title = { Text(label) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The hour and minute pickers come from PricingTimeFieldRowContent, which
                        // is given both drafts and the end-of-day flag.
                        PricingTimeFieldRowContent(
                            allowEndOfDay = allowEndOfDay,
                            draftHour = draftHour,
                            useEndOfDay = useEndOfDay,
                            draftMinute = draftMinute,
                        )
                    }
                    // The end-of-day choice appears only in fields that allow 24:00. Its label
                    // follows the draft flag, and a tap passes that flag to toggleEndOfDay.
                    if (allowEndOfDay) {
                        Text(
                            text = if (useEndOfDay.value) "已选择 24:00（当天结束）" else "设为 24:00（当天结束）",
                            modifier = Modifier.clickable { toggleEndOfDay(useEndOfDay) },
                            style = MaterialTheme.typography.labelLarge,
                            color = brandPrimaryDeep,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = TimeFieldConfirmLambda(allowEndOfDay, onValueChange, useEndOfDay, draftHour, draftMinute, showDialog)) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = TimeFieldDismissLambda(showDialog)) { Text("取消") }
            },
        )
    }
}

/**
 * One row of the template list: name, mode and whether it is the template in use.
 */
@Composable
internal fun PricingTemplateListItemCard(
    template: BillingTemplate,
    isCurrentTemplate: Boolean,
    modeLabel: String,
    onClick: () -> Unit,
) {
    PanelCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(template.name, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
                // The subtitle joins the mode label, the template version prefixed with V, and the
                // number of period rules.
                Text("$modeLabel · V${template.version} · ${template.periodRules.size} 个时段", style = MaterialTheme.typography.bodySmall, color = textMuted)
            }
            if (isCurrentTemplate) {
                StatusChip(text = "当前使用", containerColor = brandPrimary.copy(alpha = 0.14f), contentColor = brandPrimaryDeep)
            }
        }
    }
}

/**
 * One address of the estimate; tapping it starts the address search for that end.
 */
@Composable
internal fun PricingEstimatorAddressFieldCard(
    title: String,
    value: String,
    placeholder: String,
    coordinate: DriverMapCoordinate?,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceMuted, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(title, style = MaterialTheme.typography.labelMedium, color = textMuted)
        // A blank value shows the placeholder in the muted colour, so an end not yet chosen reads
        // differently from a chosen address.
        Text(
            text = value.ifBlank { placeholder },
            style = MaterialTheme.typography.bodyLarge,
            color = if (value.isBlank()) textMuted else textPrimary,
        )
        // Without a coordinate the route cannot be planned yet.
        Text(
            text = if (coordinate != null) "已定位" else "未定位",
            style = MaterialTheme.typography.labelSmall,
            color = if (coordinate != null) brandPrimaryDeep else warningColor,
        )
    }
}

/**
 * One planned route with its distance, time and the fare the template gives for it.
 */
@Composable
internal fun PricingEstimatorRouteCard(
    option: PricingEstimatorRouteOption,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // A selected route is tinted with the brand colour at 12% alpha and its fare turns the deep
    // brand colour. Which route is selected is decided by the caller.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (selected) brandPrimary.copy(alpha = 0.12f) else surfaceMuted, RoundedCornerShape(14.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(option.label, style = MaterialTheme.typography.titleSmall, color = textPrimary, fontWeight = FontWeight.SemiBold)
            // Locale.CHINA keeps the decimal point a dot, %.1f rounds the distance to one decimal,
            // and %d needs an integer duration. With 12.345 km, 25 minutes and a blank strategy
            // label, the line shows 12.3 and 25 and ends in a space, which trim removes.
            Text(
                text = String.format(Locale.CHINA, "%.1f 公里 · %d 分钟 %s", option.distanceKm, option.durationMinutes, option.strategyLabel).trim(),
                style = MaterialTheme.typography.bodySmall,
                color = textMuted,
            )
        }
        Text(
            text = formatCurrency(option.billingResult.totalYuan),
            style = MaterialTheme.typography.titleMedium,
            color = if (selected) brandPrimaryDeep else textPrimary,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * A labelled chooser over (value, text) pairs; the chosen value is reported.
 */
@Composable
internal fun PricingEstimatorSelectorField(
    label: String,
    text: String,
    options: List<Pair<String, String>>,
    onSelect: (String) -> Unit,
) {
    // This works like PricingDropdownSelector, but the field shows the caller's text while the
    // menu lists display texts and reports their matching values.
    val expanded = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceMuted, RoundedCornerShape(12.dp))
                .clickable { expanded.value = true }
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(label, style = MaterialTheme.typography.labelSmall, color = textMuted)
            Text(text, style = MaterialTheme.typography.bodyLarge, color = textPrimary)
        }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            // In each pair, the first element is the value passed to onSelect and the second is
            // the text shown in the menu.
            options.forEach { (value, optionText) ->
                DropdownMenuItem(
                    text = { PricingEstimatorLabelText(optionText).invoke() },
                    onClick = PricingEstimatorOptionClick(onSelect, value, expanded),
                )
            }
        }
    }
}

/**
 * The start time of the estimate ("HH:mm"), chosen in a dialog of hour and minute.
 */
@Composable
internal fun PricingEstimatorTimeField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
) {
    // The dialog flag and drafts survive recomposition. They are reloaded from value on every tap,
    // not when value changes.
    val showDialog = remember { ShowDialogInit() }
    val draftHour = remember { DraftHourInit() }
    val draftMinute = remember { DraftMinuteInit() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(surfaceMuted, RoundedCornerShape(12.dp))
            .clickable {
                // The value is split at the colon. A missing or non-numeric part becomes 0, and
                // numbers are clamped to the picker ranges. So 7 opens as 07:00, 25:75 as 23:59
                // and an empty value as 00:00.
                val parts = value.split(':')
                draftHour.value = parts.getOrNull(0)?.toIntOrNull()?.coerceIn(0, 23) ?: 0
                draftMinute.value = parts.getOrNull(1)?.toIntOrNull()?.coerceIn(0, 59) ?: 0
                showDialog.value = true
            }
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        Text(label, style = MaterialTheme.typography.labelSmall, color = textMuted)
        Text(value, style = MaterialTheme.typography.bodyLarge, color = textPrimary)
    }
    if (showDialog.value) {
        // Outside taps and cancel share a handler given only the dialog flag; the confirm handler
        // gets onValueChange with both drafts.
        AlertDialog(
            onDismissRequest = PricingEstimatorTimeDismiss(showDialog),
            title = { Text(label) },
            text = {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The pickers list 00–23 and 00–59 as two-digit texts, and each hands the
                    // chosen text to a handler built around its own draft state.
                    PricingDropdownSelector(
                        label = "小时",
                        value = String.format(Locale.getDefault(), "%02d", draftHour.value),
                        options = (0..23).map { String.format(Locale.getDefault(), "%02d", it) },
                        modifier = Modifier.weight(1f),
                        onValueChange = PricingEstimatorHourInput(draftHour),
                    )
                    PricingDropdownSelector(
                        label = "分钟",
                        value = String.format(Locale.getDefault(), "%02d", draftMinute.value),
                        options = (0..59).map { String.format(Locale.getDefault(), "%02d", it) },
                        modifier = Modifier.weight(1f),
                        onValueChange = PricingEstimatorMinuteInput(draftMinute),
                    )
                }
            },
            confirmButton = {
                TextButton(onClick = PricingEstimatorTimeConfirm(onValueChange, draftHour, draftMinute, showDialog)) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = PricingEstimatorTimeDismiss(showDialog)) { Text("取消") }
            },
        )
    }
}
