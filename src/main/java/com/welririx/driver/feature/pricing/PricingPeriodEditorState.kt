/*
 * Holds every field of one pricing-period form as raw text, so nothing here checks that values are
 * numbers or valid times.
 */
package com.welririx.driver.feature.pricing

data class PricingPeriodEditorState(
    val label: String,
    val startTime: String,
    val endTime: String,
    val baseFareYuan: String,
    val includedDistanceKm: String,
    val distanceStepKm: String,
    val distanceStepPriceYuan: String,
    val includedServiceMinutes: String,
    val serviceTimeStepMinutes: String,
    val serviceTimeStepPriceYuan: String
)
