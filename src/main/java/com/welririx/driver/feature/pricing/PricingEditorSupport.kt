/*
 * Converts a billing template and its operation settings into editable text fields, edits the list
 * of periods, and reads the text back into a template. toPricingSettingsEditorState fills
 * PricingSettingsEditorState. addPeriod, removePeriod, movePeriod and updatePeriod each return a
 * new copy and never change their input. validatePricingSettings parses every field, collects
 * error messages, checks period coverage, and only then builds a preview through BillingEngine.
 * Period times use the same "HH.mm" text in formatPeriodTime and parsePeriodTime. The address and
 * time helpers write directly into Compose MutableState holders shared with their callers.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.pricing.domain.MINUTES_PER_DAY
import com.welririx.driver.pricing.domain.ReturnChargeRule
import com.welririx.driver.pricing.domain.WaitingChargeRule
import com.welririx.driver.pricing.domain.validatePeriodCoverage
import java.math.BigDecimal
import java.util.Locale

/**
 * A template bills by time when no period charges for distance while some period charges for
 * time; everything else bills by mileage. Drafts of each mode are built that way (the other
 * dimension's step price set to 0).
 */
internal fun pricingTemplateModeOf(template: BillingTemplate): BillingTemplateMode {
    // Either a positive step price or any included kilometres counts as charging distance. A
    // template with no periods has neither, so it reports Mileage.
    val chargesDistance = template.periodRules.any { it.distanceStepPriceYuan > 0.0 || it.includedDistanceKm > 0.0 }
    val chargesTime = template.periodRules.any { it.serviceTimeStepPriceYuan > 0.0 || it.includedServiceMinutes > 0 }
    // Only a template that is purely time-based is Time; one charging both distance and time
    // reports Mileage. Example: distance price 0, included km 0 and time step price 2 gives Time.
    return if (!chargesDistance && chargesTime) BillingTemplateMode.Time else BillingTemplateMode.Mileage
}

/**
 * The editor's text form of a template and the operation settings it is saved with.
 */
internal fun BillingTemplate.toPricingSettingsEditorState(
    operationSettings: DriverOperationSettings,
    mode: BillingTemplateMode = pricingTemplateModeOf(this),
): PricingSettingsEditorState = PricingSettingsEditorState(
    mode = mode,
    templateName = name,
    version = version.toString(),
    cityCode = cityCode,
    periods = periodRules.map { it.toPricingPeriodEditorState() },
    waitingFreeMinutes = waitingRule.freeMinutes.toString(),
    waitingStepMinutes = waitingRule.stepMinutes.toString(),
    waitingPricePerStepYuan = waitingRule.pricePerStepYuan.toPlainText(),
    returnFreeDistanceKm = returnRule.freeDistanceKm.toPlainText(),
    returnStepKm = returnRule.stepKm.toPlainText(),
    returnPricePerStepYuan = returnRule.pricePerStepYuan.toPlainText(),
    weatherPercent = weatherSurchargePercent.toString(),
    journeyProofRequirement = journeyProofRequirement,
    mileageCorrectionStepKm = operationSettings.mileageCorrectionStepKm.toPlainText(),
    waitingCorrectionStepMinutes = operationSettings.waitingCorrectionStepMinutes.toString(),
    serviceAdvanceStepMinutes = operationSettings.serviceAdvanceStepMinutes.toString(),
    recordingEnabledByDefault = operationSettings.recordingEnabledByDefault,
    defaultNetworkCondition = operationSettings.defaultNetworkCondition,
    voiceBroadcastEnabled = operationSettings.voiceBroadcastEnabled,
)

/**
 * Double fields go through toPlainText and Int fields through toString, so the editor shows "2.5"
 * rather than "2.50" or "2.5E0".
 */
private fun BillingPeriodRule.toPricingPeriodEditorState() = PricingPeriodEditorState(
    label = label,
    startTime = formatPeriodTime(startMinuteOfDay),
    endTime = formatPeriodTime(endMinuteOfDay),
    baseFareYuan = baseFareYuan.toPlainText(),
    includedDistanceKm = includedDistanceKm.toPlainText(),
    distanceStepKm = distanceStepKm.toPlainText(),
    distanceStepPriceYuan = distanceStepPriceYuan.toPlainText(),
    includedServiceMinutes = includedServiceMinutes.toString(),
    serviceTimeStepMinutes = serviceTimeStepMinutes.toString(),
    serviceTimeStepPriceYuan = serviceTimeStepPriceYuan.toPlainText(),
)

/**
 * Times are written "HH.mm" as the time fields confirm them; 24.00 is the end of the day.
 */
private fun formatPeriodTime(minuteOfDay: Int): String =
    String.format(Locale.getDefault(), "%02d.%02d", minuteOfDay / 60, minuteOfDay % 60)

/**
 * Minute of the day of "HH.mm" or "HH:mm"; null for anything else or past 24:00.
 */
internal fun parsePeriodTime(text: String): Int? {
    // Either separator is accepted, so "8.30" and "8:30" both give 510. A single number such as
    // "8" yields one part and is rejected. "8.3" reads as 08:03, not 08:30.
    val parts = text.trim().split('.', ':')
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    // Hour 24 passes this range check so that "24.00" can mark the end of the day. "24.30" passes
    // here too, but its total is then rejected against MINUTES_PER_DAY.
    if (hour !in 0..24 || minute !in 0..59) return null
    val total = hour * 60 + minute
    return total.takeIf { it <= MINUTES_PER_DAY }
}

/**
 * BigDecimal.valueOf goes through the double's decimal text, so 10.0 becomes "10" and 2.50 becomes
 * "2.5". toPlainString keeps large values such as 1.0E7 out of exponent form.
 */
private fun Double.toPlainText(): String = BigDecimal.valueOf(this).stripTrailingZeros().toPlainString()

/**
 * Reads the editor back: every number must parse and the periods must cover the whole day.
 * Errors name the field in the driver's words; a template (and the preview of a 10 km, 30 minute
 * trip at the first period's start) exists only when there is none.
 */
internal fun validatePricingSettings(
    editor: PricingSettingsEditorState,
    templateId: String,
    baseOperationSettings: DriverOperationSettings,
): PricingSettingsValidation {
    // Both nested parsers append to this list and keep going after a failure, so one pass reports
    // every bad field at once.
    val errors = mutableListOf<String>()
    // On failure this returns 0.0 as a placeholder, so a BillingPeriodRule can still be built.
    // That value is never saved, because any error returns early with template = null.
    fun double(text: String, label: String, allowZero: Boolean = true): Double {
        val value = text.trim().toDoubleOrNull()
        // "abc" and "-1" are both rejected. "0" is rejected only where allowZero is false, which
        // is how the step sizes are checked.
        if (value == null || value < 0.0 || (!allowZero && value == 0.0)) {
            errors += "请填写正确的$label"
            return 0.0
        }
        return value
    }
    // Same rules for whole numbers, so "2.5" fails here even though the double parser would accept
    // it.
    fun int(text: String, label: String, allowZero: Boolean = true): Int {
        val value = text.trim().toIntOrNull()
        if (value == null || value < 0 || (!allowZero && value == 0)) {
            errors += "请填写正确的$label"
            return 0
        }
        return value
    }
    // A blank name is recorded but does not stop parsing, so the field errors below are still
    // collected.
    if (editor.templateName.isBlank()) {
        errors += "请填写模板名称"
    }
    val periods = editor.periods.mapIndexed { index, period ->
        val name = period.label.ifBlank { "时段 ${index + 1}" }
        val start = parsePeriodTime(period.startTime)
        val end = parsePeriodTime(period.endTime)
        // A bad start or end gives a single message per period, and the missing minute becomes 0
        // so the rule can still be built.
        if (start == null || end == null) {
            errors += "${name}的开始或结束时间不正确"
        }
        BillingPeriodRule(
            label = name,
            startMinuteOfDay = start ?: 0,
            endMinuteOfDay = end ?: 0,
            baseFareYuan = double(period.baseFareYuan, "${name}起步价"),
            includedDistanceKm = double(period.includedDistanceKm, "${name}含公里"),
            distanceStepKm = double(period.distanceStepKm, "${name}超出阶梯公里", allowZero = false),
            distanceStepPriceYuan = double(period.distanceStepPriceYuan, "${name}每阶梯加价"),
            includedServiceMinutes = int(period.includedServiceMinutes, "${name}含服务时长"),
            serviceTimeStepMinutes = int(period.serviceTimeStepMinutes, "${name}超出阶梯分钟", allowZero = false),
            serviceTimeStepPriceYuan = double(period.serviceTimeStepPriceYuan, "${name}时间费单价"),
        )
    }
    // A version that is not an integer silently becomes 1 and adds no error.
    val template = BillingTemplate(
        id = templateId,
        name = editor.templateName.trim(),
        version = editor.version.trim().toIntOrNull() ?: 1,
        cityCode = editor.cityCode,
        periodRules = periods,
        waitingRule = WaitingChargeRule(
            freeMinutes = int(editor.waitingFreeMinutes, "免费等待分钟"),
            stepMinutes = int(editor.waitingStepMinutes, "等待计费间隔", allowZero = false),
            pricePerStepYuan = double(editor.waitingPricePerStepYuan, "等待费金额"),
        ),
        returnRule = ReturnChargeRule(
            freeDistanceKm = double(editor.returnFreeDistanceKm, "免返程公里"),
            stepKm = double(editor.returnStepKm, "返程计费间隔", allowZero = false),
            pricePerStepYuan = double(editor.returnPricePerStepYuan, "返程费金额"),
        ),
        weatherSurchargePercent = int(editor.weatherPercent, "天气加价百分比"),
        journeyProofRequirement = editor.journeyProofRequirement,
    )
    // copy keeps every base setting not named here. Only the three correction steps and three
    // toggles come from the editor.
    val operationSettings = baseOperationSettings.copy(
        mileageCorrectionStepKm = double(editor.mileageCorrectionStepKm, "里程纠偏步长", allowZero = false),
        waitingCorrectionStepMinutes = int(editor.waitingCorrectionStepMinutes, "等待纠偏步长", allowZero = false),
        serviceAdvanceStepMinutes = int(editor.serviceAdvanceStepMinutes, "服务时长步长", allowZero = false),
        recordingEnabledByDefault = editor.recordingEnabledByDefault,
        defaultNetworkCondition = editor.defaultNetworkCondition,
        voiceBroadcastEnabled = editor.voiceBroadcastEnabled,
    )
    // Coverage is checked even when parsing already failed, so its messages join the parse errors.
    // Placeholder zeros may add coverage messages of their own.
    errors += template.validatePeriodCoverage()
    if (errors.isNotEmpty()) {
        // distinct drops repeated messages, for example when two periods share a label and have
        // the same bad field.
        return PricingSettingsValidation(template = null, operationSettings = null, errors = errors.distinct(), previewResult = null)
    }
    // first() throws on an empty list. It is reached only when validatePeriodCoverage returned no
    // error.
    val preview = BillingEngine.calculate(
        template,
        BillingRuntimeContext(
            orderId = "preview",
            cityCode = template.cityCode,
            serviceStartMinuteOfDay = template.periodRules.first().startMinuteOfDay,
            traveledDistanceKm = 10.0,
            serviceDurationMinutes = 30,
            waitingDurationMinutes = 0,
            returnDistanceKm = 0.0,
            applyWeatherSurcharge = false,
        ),
    )
    // errors is empty here, so a non-null template always comes with a preview.
    return PricingSettingsValidation(template = template, operationSettings = operationSettings, errors = emptyList(), previewResult = preview)
}

/**
 * A new period from the end of the last one to the end of the day, with the last one's prices.
 */
internal fun addPeriod(editor: PricingSettingsEditorState): PricingSettingsEditorState {
    // With no periods yet, the new one spans "00.00" to "24.00" with zero prices, a 1 km distance
    // step and a 10 minute time step.
    val last = editor.periods.lastOrNull()
    val period = PricingPeriodEditorState(
        label = "时段 ${editor.periods.size + 1}",
        startTime = last?.endTime ?: "00.00",
        endTime = "24.00",
        baseFareYuan = last?.baseFareYuan ?: "0",
        includedDistanceKm = last?.includedDistanceKm ?: "0",
        distanceStepKm = last?.distanceStepKm ?: "1",
        distanceStepPriceYuan = last?.distanceStepPriceYuan ?: "0",
        includedServiceMinutes = last?.includedServiceMinutes ?: "0",
        serviceTimeStepMinutes = last?.serviceTimeStepMinutes ?: "10",
        serviceTimeStepPriceYuan = last?.serviceTimeStepPriceYuan ?: "0",
    )
    // The period is always appended at the end, whatever order the times are in.
    return editor.copy(periods = editor.periods + period)
}

internal fun removePeriod(editor: PricingSettingsEditorState, periodIndex: Int): PricingSettingsEditorState {
    // An index out of range returns the same editor unchanged. Removing a middle period can leave
    // a gap in the day, which is reported only at validation.
    if (periodIndex !in editor.periods.indices) return editor
    return editor.copy(periods = editor.periods.filterIndexed { index, _ -> index != periodIndex })
}

/**
 * Swaps a period with its neighbour; a move past either end changes nothing.
 */
internal fun movePeriod(editor: PricingSettingsEditorState, fromIndex: Int, toIndex: Int): PricingSettingsEditorState {
    // Both indices are checked against the original list. After removeAt, toIndex is still a valid
    // insert position. Example: [A,B,C] from 0 to 2 gives [B,C,A], while adjacent indices simply
    // swap.
    if (fromIndex !in editor.periods.indices || toIndex !in editor.periods.indices) return editor
    val periods = editor.periods.toMutableList()
    val moved = periods.removeAt(fromIndex)
    periods.add(toIndex, moved)
    return editor.copy(periods = periods)
}

/**
 * transform runs only on the period at periodIndex. An out-of-range index leaves the editor
 * unchanged and transform is never called.
 */
internal fun updatePeriod(
    editor: PricingSettingsEditorState,
    periodIndex: Int,
    transform: (PricingPeriodEditorState) -> PricingPeriodEditorState,
): PricingSettingsEditorState {
    if (periodIndex !in editor.periods.indices) return editor
    return editor.copy(periods = editor.periods.mapIndexed { index, period -> if (index == periodIndex) transform(period) else period })
}

/**
 * The raw text is shown without validation. A blank amount or free time shows as "0" and a blank
 * step as "-".
 */
internal fun waitingRuleCompactSummary(editor: PricingSettingsEditorState): String =
    "免费 ${editor.waitingFreeMinutes.ifBlank { "0" }} 分钟，之后每 ${editor.waitingStepMinutes.ifBlank { "-" }} 分钟 ${editor.waitingPricePerStepYuan.ifBlank { "0" }} 元"

internal fun returnRuleCompactSummary(editor: PricingSettingsEditorState): String =
    "免返 ${editor.returnFreeDistanceKm.ifBlank { "0" }} 公里，之后每 ${editor.returnStepKm.ifBlank { "-" }} 公里 ${editor.returnPricePerStepYuan.ifBlank { "0" }} 元"

internal fun weatherRuleSummary(weatherPercent: String): String {
    // Blank, non-integer, zero or negative text all read as no weather charge. For example, "abc"
    // becomes 0, which gives "不收天气费".
    val percent = weatherPercent.trim().toIntOrNull() ?: 0
    return if (percent > 0) "恶劣天气加收 $percent%" else "不收天气费"
}

/**
 * Periods of the editor as minute ranges, for the timeline; unreadable times are left out.
 */
internal fun pricingPeriodRanges(periods: List<PricingPeriodEditorState>): List<PricingPeriodRange> =
    periods.mapIndexedNotNull { index, period ->
        val start = parsePeriodTime(period.startTime) ?: return@mapIndexedNotNull null
        // The original index is kept, so a range still points at its editor row even when earlier
        // rows were skipped.
        val end = parsePeriodTime(period.endTime) ?: return@mapIndexedNotNull null
        PricingPeriodRange(index = index, startMinute = start, endMinute = end)
    }

/**
 * Each of these wrappers builds its action object from the given state holders, invokes it once
 * and returns whatever invoke returns.
 */
internal fun pickupFieldAction(
    pickup: MutableState<String>,
    pickupSearchText: MutableState<String>,
    activeAddressFieldName: MutableState<String>,
) = SelectPickupField(pickup, pickupSearchText, activeAddressFieldName).invoke()

internal fun destinationFieldAction(
    destination: MutableState<String>,
    destinationSearchText: MutableState<String>,
    activeAddressFieldName: MutableState<String>,
) = SelectDestinationField(destination, destinationSearchText, activeAddressFieldName).invoke()

internal fun currentLocationAction(
    coordinate: DriverMapCoordinate,
    label: String,
    pickupEditedManually: MutableState<Boolean>,
    pickup: MutableState<String>,
    pickupSearchText: MutableState<String>,
    pickupCoordinateText: MutableState<String>,
) = ApplyCurrentLocationToPickupAction(coordinate, label, pickupEditedManually, pickup, pickupSearchText, pickupCoordinateText).invoke()

/**
 * Arguments are passed by name, so the differing parameter order between this wrapper and
 * SwapAddressesAction cannot mix up fields.
 */
internal fun swapEndpointsAction(
    pickupEditedManually: MutableState<Boolean>,
    destination: MutableState<String>,
    destinationCoordinateText: MutableState<String>,
    pickup: MutableState<String>,
    destinationSearchText: MutableState<String>,
    pickupCoordinateText: MutableState<String>,
    pickupSearchText: MutableState<String>,
) = SwapAddressesAction(
    pickupEditedManually = pickupEditedManually,
    destination = destination,
    destinationCoordinateText = destinationCoordinateText,
    pickup = pickup,
    destinationSearchText = destinationSearchText,
    pickupCoordinateText = pickupCoordinateText,
    pickupSearchText = pickupSearchText,
).invoke()

/**
 * The pickup follows the driver's position again: the manual flag is cleared so later fixes may
 * refresh it. Coordinates are kept as "lng,lat" like every stored coordinate.
 */
internal fun applyCurrentLocationToPickup(
    currentDriverCoordinate: DriverMapCoordinate,
    currentLocationLabel: String,
    pickupEditedManually: MutableState<Boolean>,
    pickup: MutableState<String>,
    pickupSearchText: MutableState<String>,
    pickupCoordinateText: MutableState<String>,
) {
    // The display text and the search text are both set to the label. Example: longitude 121.47
    // and latitude 31.23 are stored as "121.47,31.23".
    pickupEditedManually.value = false
    pickup.value = currentLocationLabel
    pickupSearchText.value = currentLocationLabel
    pickupCoordinateText.value = "${currentDriverCoordinate.longitude},${currentDriverCoordinate.latitude}"
}

/**
 * Start and end trade places with their texts and coordinates; the pickup is then the driver's
 * own choice.
 */
internal fun swapAddresses(
    pickupEditedManually: MutableState<Boolean>,
    destination: MutableState<String>,
    destinationCoordinateText: MutableState<String>,
    pickup: MutableState<String>,
    destinationSearchText: MutableState<String>,
    pickupCoordinateText: MutableState<String>,
    pickupSearchText: MutableState<String>,
) {
    // The old pickup values are saved first. Without them, the destination would get back the
    // value just copied from itself.
    val oldPickup = pickup.value
    val oldPickupCoordinate = pickupCoordinateText.value
    pickup.value = destination.value
    // Search texts are reset from the display texts rather than swapped, so any partly typed
    // search text is discarded.
    pickupSearchText.value = destination.value
    pickupCoordinateText.value = destinationCoordinateText.value
    destination.value = oldPickup
    destinationSearchText.value = oldPickup
    destinationCoordinateText.value = oldPickupCoordinate
    // Marked manual so that applyCurrentLocationToPickup is the only function shown that clears
    // this flag again.
    pickupEditedManually.value = true
}

/**
 * No field is active and no lookup is running any more.
 */
internal fun closeAddressSearch(
    activeAddressFieldName: MutableState<String>,
    resolvingAddressFieldName: MutableState<String>,
) {
    // Both holders get the same "None" text, so neither the active field nor the resolving field
    // keeps its old name.
    activeAddressFieldName.value = "None"
    resolvingAddressFieldName.value = "None"
}

/**
 * The lambda object is returned without being called. It receives the selected text together with
 * the draft hour and the end-of-day flag.
 */
internal fun hourSelectedCallback(draftHour: MutableState<Int>, useEndOfDay: MutableState<Boolean>): (String) -> Unit =
    TimeFieldHourInputLambda(draftHour, useEndOfDay)

internal fun minuteSelectedCallback(draftMinute: MutableState<Int>, useEndOfDay: MutableState<Boolean>): (String) -> Unit =
    TimeFieldMinuteInputLambda(draftMinute, useEndOfDay)

/** PricingField onValueChange 回调，更新起步价 */
class PricingBaseFareUpdate(
    private val onUpdate: (((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit),
) : (String) -> Unit {
    // Passes a transform rather than a new period, so onUpdate chooses which period to copy. The
    // text is stored as typed and checked only by validatePricingSettings.
    override fun invoke(value: String) {
        onUpdate { it.copy(baseFareYuan = value) }
    }
}

/**
 * The common parameter row of a period and the mileage step row.
 */
internal fun periodParamsRowContent(
    period: PricingPeriodEditorState,
    onUpdate: ((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit,
    mode: BillingTemplateMode,
): @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    PricingPeriodFieldRow(period = period, onUpdate = onUpdate, mode = mode)
}

/**
 * Returns a RowScope content lambda that renders the step row for one period and forwards edits
 * through onUpdate.
 */
internal fun mileageRowContent(
    period: PricingPeriodEditorState,
    onUpdate: ((PricingPeriodEditorState) -> PricingPeriodEditorState) -> Unit,
): @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
    PricingStepFieldRow(period = period, onUpdate = onUpdate)
}
