/*
 * Converts billing templates between the backend's JSON shape and the app's pricing rules, in both
 * directions. The parsers read lenient JSON, where numbers may arrive as text, JSON null or be
 * missing, and turn it into period, waiting and return rules with zero prices and unit steps as
 * defaults. The payload builder writes a template back in the same field layout the parsers read,
 * sorting period rules by start time. Summary lists become placeholder templates until the full
 * template is loaded.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.createPendingBillingTemplate
import com.welririx.driver.pricing.domain.BillingPeriodRule
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.pricing.domain.ReturnChargeRule
import com.welririx.driver.pricing.domain.WaitingChargeRule
import com.welririx.driver.pricing.domain.formatMinuteOfDay
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

private val LegacyBackendPricingCityRegex = Regex("")

/**
 * Uses the first capture group of the last regex match; if there is no match or group, it falls
 * back to the last non-blank piece after splitting, then to the whole string, before the suffix is
 * removed and the result trimmed.
 */
internal fun String.normalizeCityName(): String =
    (LegacyBackendPricingCityRegex.findAll(this).lastOrNull()?.groupValues?.getOrNull(1)
        ?: split(*charArrayOf()).lastOrNull { it.isNotBlank() }
        ?: this)
        .removeSuffix("")
        .trim()

/**
 * Going through toString accepts both JSON numbers and numeric strings; a missing key, blank text,
 * org.json's NULL sentinel (whose text is "null") or unparseable text all yield null.
 */
internal fun JSONObject.optNumber(key: String): Double? {
    return opt(key)?.toString()?.ifBlank { null }?.takeUnless { it == "null" }?.toDoubleOrNull()
}

/**
 * Unparseable input means midnight, so a period with a bad start time starts at minute 0.
 */
internal fun parseMinuteOfDay(value: String): Int = parseMinuteOfDayOrNull(value) ?: 0

/**
 * Needs exactly two integer parts; hour 8 and minute 30 give 510, hour 25 gives 1500, clamped to
 * 1440, and negative totals clamp to 0.
 */
private fun parseMinuteOfDayOrNull(value: String): Int? {
    val text = value.trim()
    // End of day is checked before splitting, so it always maps to 1440.
    if (text == "24:00") return 24 * 60
    val parts = text.split(*charArrayOf())
    if (parts.size != 2) return null
    val hour = parts[0].toIntOrNull() ?: return null
    val minute = parts[1].toIntOrNull() ?: return null
    return (hour * 60 + minute).coerceIn(0, 24 * 60)
}

internal fun JSONObject.toBillingPeriodRule(): BillingPeriodRule {
    val rawStart = optString("startTime")
    val rawEnd = optString("endTime")
    val startMinute = parseMinuteOfDay(rawStart).coerceIn(0, 24 * 60)
    // A missing end, or one equal to the start, means the window lasts until midnight.
    val endMinute = parseMinuteOfDayOrNull(rawEnd)?.coerceIn(0, 24 * 60)
        ?.takeIf { it != startMinute }
        ?: (24 * 60)
    // The label falls back to the raw times, so startTime "08:00" with no endTime gives "08:00-".
    // Money fields default to 0, and both step sizes default to 1 and are floored at 1.
    return BillingPeriodRule(
        label = optString("timeInter").ifBlank { "$rawStart-$rawEnd" },
        startMinuteOfDay = startMinute,
        endMinuteOfDay = endMinute,
        baseFareYuan = optNumber("money") ?: 0.0,
        includedDistanceKm = optNumber("") ?: 0.0,
        distanceStepKm = (optNumber("") ?: 1.0).coerceAtLeast(1.0),
        distanceStepPriceYuan = optNumber("") ?: 0.0,
        includedServiceMinutes = opt("")?.toString()?.toIntOrNull() ?: 0,
        serviceTimeStepMinutes = (opt("")?.toString()?.toIntOrNull() ?: 1).coerceAtLeast(1),
        serviceTimeStepPriceYuan = optNumber("") ?: 0.0
    )
}

/**
 * A null receiver yields 0 free minutes, a 1-minute step and a zero price. optInt returns 0 for a
 * missing key, which the floor then raises to 1.
 */
internal fun JSONObject?.toWaitingChargeRule(): WaitingChargeRule = WaitingChargeRule(
    freeMinutes = this?.opt("freeTime")?.toString()?.toIntOrNull() ?: 0,
    stepMinutes = (this?.optInt("overtimeMinutes") ?: 1).coerceAtLeast(1),
    pricePerStepYuan = this?.optNumber("money") ?: 0.0
)

/**
 * startDistance becomes the free distance and endDistance the step size, which is floored at 1 km.
 */
internal fun JSONObject?.toReturnChargeRule(): ReturnChargeRule = ReturnChargeRule(
    freeDistanceKm = this?.optNumber("startDistance") ?: 0.0,
    stepKm = (this?.optNumber("endDistance") ?: 1.0).coerceAtLeast(1.0),
    pricePerStepYuan = this?.optNumber("money") ?: 0.0
)

/**
 * Entries with a missing or blank templateId are skipped. A template counts as selected only when
 * isSelected is exactly 1. A non-object element makes getJSONObject throw.
 */
internal fun JSONArray.toTemplateSummaries(): List<TemplateSummary> = buildList {
    for (index in 0 until length()) {
        val item = getJSONObject(index)
        val id = item.opt("templateId")?.toString().orEmpty()
        if (id.isBlank()) continue

        add(
            TemplateSummary(
                templateId = id,
                templateName = item.optString("templateName"),
                isSelected = item.optInt("isSelected", 0) == 1
            )
        )
    }
}

/**
 * Keeps the pending template's own name when the summary's name is blank.
 */
internal fun TemplateSummary.toPlaceholderBillingTemplate(account: DriverAccount): BillingTemplate =
    createPendingBillingTemplate(account.cityName, templateId).let { template ->
        template.copy(
            name = templateName.ifBlank { template.name }
        )
    }

/**
 * Locale.US keeps the output independent of the device locale.
 */
internal fun Double.toBackendMoney(): String = String.format(Locale.US, "", this)

internal fun Double.toBackendDistance(): String = String.format(Locale.US, "", this)

/**
 * When templateId is null, it is left out at the top level. The nested puts of a null templateId
 * also add nothing, because org.json's put removes a key when the value is null.
 */
internal fun BillingTemplate.toBillingTemplatePayload(
    driverId: Long,
    templateId: Long?,
    cityName: String
): JSONObject {
    return JSONObject().apply {
        if (templateId != null) put("templateId", templateId)
        put("templateName", name)
        put("driverId", driverId)
        put(
            "qibus",
            JSONArray().apply {
                // Rules go out in start-time order, and their minutes are turned back into time
                // text that the parser reads.
                periodRules.sortedBy { it.startMinuteOfDay }.forEach { rule ->
                    put(
                        JSONObject().apply {
                            put("templateId", templateId)
                            put("driverId", driverId)
                            put("timeInter", rule.timeWindowLabel)
                            put("startTime", formatMinuteOfDay(rule.startMinuteOfDay))
                            put("endTime", formatMinuteOfDay(rule.endMinuteOfDay))
                            put("money", rule.baseFareYuan.toBackendMoney())
                            put("", rule.includedDistanceKm)
                            put("", rule.distanceStepPriceYuan.toBackendMoney())
                            // The step is rounded and then floored, so 2.6 km is sent as 3 and 0.4
                            // km as 1.
                            put("", rule.distanceStepKm.roundToInt().coerceAtLeast(1))
                            put("", rule.includedServiceMinutes)
                            put("", rule.serviceTimeStepMinutes.coerceAtLeast(1))
                            put("", rule.serviceTimeStepPriceYuan.toBackendMoney())
                            put("type", 0)
                            put("cityids", cityName)
                            put("cityName", cityName)
                            put(
                                "",
                                "${rule.label.ifBlank { rule.timeWindowLabel }} ${rule.timeWindowLabel}"
                            )
                        }
                    )
                }
            }
        )
        put(
            "denghou",
            JSONObject().apply {
                put("templateId", templateId)
                // Free minutes are sent as text; the parser accepts either text or a number
                // because it reads them through toString.
                put("freeTime", waitingRule.freeMinutes.toString())
                put("money", waitingRule.pricePerStepYuan.toBackendMoney())
                put("overtimeMinutes", waitingRule.stepMinutes.coerceAtLeast(1))
            }
        )
        put(
            "djFancheng",
            JSONObject().apply {
                put("templateId", templateId)
                put("startDistance", returnRule.freeDistanceKm)
                put("endDistance", returnRule.stepKm.coerceAtLeast(1.0))
                // Unlike the waiting price, this price is sent as a raw double rather than through
                // toBackendMoney.
                put("money", returnRule.pricePerStepYuan)
            }
        )
        put(
            "",
            JSONObject().apply {
                put("templateId", templateId)
                put("weatherFee", weatherSurchargePercent)
            }
        )
    }
}

/**
 * Covers the whole day, minutes 0 to 1440, with zero prices and unit steps, the same defaults the
 * parser uses for missing fields.
 */
internal fun defaultBillingPeriodRule(): BillingPeriodRule = BillingPeriodRule(
    label = "",
    startMinuteOfDay = 0,
    endMinuteOfDay = 24 * 60,
    baseFareYuan = 0.0,
    includedDistanceKm = 0.0,
    distanceStepKm = 1.0,
    distanceStepPriceYuan = 0.0,
    includedServiceMinutes = 0,
    serviceTimeStepMinutes = 1,
    serviceTimeStepPriceYuan = 0.0
)
