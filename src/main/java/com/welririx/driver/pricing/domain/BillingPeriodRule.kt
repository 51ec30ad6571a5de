/*
 * Describes one time-of-day fare band: a base fare covering included distance and minutes, then
 * fixed prices per extra step.
 */
package com.welririx.driver.pricing.domain

data class BillingPeriodRule(
    val label: String,
    val startMinuteOfDay: Int,
    val endMinuteOfDay: Int,
    val baseFareYuan: Double,
    val includedDistanceKm: Double,
    val distanceStepKm: Double,
    val distanceStepPriceYuan: Double,
    val includedServiceMinutes: Int,
    val serviceTimeStepMinutes: Int,
    val serviceTimeStepPriceYuan: Double
) {
    /**
     * Formats both window ends and joins them with a hyphen.
     */
    val timeWindowLabel: String
        get() = "${formatMinuteOfDay(startMinuteOfDay)}-${formatMinuteOfDay(endMinuteOfDay)}"
}
