/*
 * Time-of-day and surcharge helpers for the billing engine, with times held as minutes from
 * midnight. A rule whose end is below its start wraps past midnight. activePeriodAt picks the
 * first rule that contains a given minute, and validatePeriodCoverage checks that the rules tile
 * the whole day with no gaps or overlaps. The weather helpers resolve the surcharge percent from
 * the context's switch, its override or the template default.
 */
package com.welririx.driver.pricing.domain

const val MINUTES_PER_DAY = 24 * 60

fun BillingRuntimeContext.derivedReturnDistanceKm(template: BillingTemplate): Double {
    return (traveledDistanceKm - template.returnRule.freeDistanceKm).coerceAtLeast(0.0)
}

fun BillingTemplate.activePeriodAt(minuteOfDay: Int): BillingPeriodRule? {
    // Maps any Int, including negatives, into 0..1439; e.g. -30 gives 1410 and 1500 gives 60.
    val normalized = ((minuteOfDay % MINUTES_PER_DAY) + MINUTES_PER_DAY) % MINUTES_PER_DAY
    // If rules overlap, the first one in list order wins; a wrapping rule from 1320 to 360 matches
    // both 1410 and 100.
    return periodRules.firstOrNull { rule ->
        if (rule.endMinuteOfDay > rule.startMinuteOfDay) {
            normalized >= rule.startMinuteOfDay && normalized < rule.endMinuteOfDay
        } else if (rule.endMinuteOfDay < rule.startMinuteOfDay) {
            normalized >= rule.startMinuteOfDay || normalized < rule.endMinuteOfDay
        } else {
            false
        }
    }
}

fun BillingTemplate.validatePeriodCoverage(): List<String> {
    if (periodRules.isEmpty()) {
        return listOf("计费模板至少需要 1 个时段")
    }

    // Periods crossing midnight are split into two segments
    val expanded = periodRules.flatMap { rule ->
        when {
            // For example, 1320 to 360 becomes 0 to 360 and 1320 to 1440; a rule with equal start
            // and end also takes this branch.
            rule.endMinuteOfDay > rule.startMinuteOfDay -> listOf(
                ExpandedBillingPeriod(rule, rule.startMinuteOfDay, rule.endMinuteOfDay)
            )
            else -> listOf(
                ExpandedBillingPeriod(rule, 0, rule.endMinuteOfDay),
                ExpandedBillingPeriod(rule, rule.startMinuteOfDay, MINUTES_PER_DAY)
            )
        }
    }.sortedBy { it.startMinuteOfDay }

    val coverageIssues = mutableListOf<String>()
    var cursor = 0

    // A late first segment also triggers the gap message in the loop below, so both messages are
    // reported.
    if (expanded.firstOrNull()?.startMinuteOfDay != 0) {
        coverageIssues += "计费时段必须从 00:00 开始覆盖"
    }

    expanded.forEach { segment ->
        if (segment.startMinuteOfDay > cursor) {
            coverageIssues += "计费时段必须连续覆盖满 24 小时，不能有空档"
        } else if (segment.startMinuteOfDay < cursor) {
            coverageIssues += "计费时段存在重叠，请调整后再保存"
        }
        // Keeping the furthest end seen means a segment nested inside an earlier one is flagged as
        // an overlap without pulling the cursor back.
        cursor = maxOf(cursor, segment.endMinuteOfDay)
    }

    if (cursor != MINUTES_PER_DAY) {
        coverageIssues += "计费时段必须覆盖到 24:00"
    }

    // Repeated gap or overlap messages are collapsed so that each message appears only once.
    return coverageIssues.distinct()
}

fun BillingRuntimeContext.effectiveWeatherSurchargePercent(template: BillingTemplate): Int {
    if (!applyWeatherSurcharge) return 0
    // A null override falls back to the template percent, and a negative percent becomes 0.
    return (weatherSurchargePercentOverride ?: template.weatherSurchargePercent).coerceAtLeast(0)
}

fun BillingRuntimeContext.effectiveWeatherMultiplier(template: BillingTemplate): Double {
    return effectiveWeatherSurchargePercent(template) / 100.0
}

fun formatMinuteOfDay(minuteOfDay: Int): String {
    // Clamping rather than wrapping lets the end of the day print as 24:00; e.g. 90 gives 01:30.
    val normalized = minuteOfDay.coerceIn(0, MINUTES_PER_DAY)
    val hour = normalized / 60
    val minute = normalized % 60
    return String.format("%02d:%02d", hour, minute)
}
