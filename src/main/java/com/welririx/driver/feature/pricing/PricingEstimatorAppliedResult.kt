/*
 * Carries the inputs and outcome of one fare estimate as plain values, defaulting to empty text,
 * false or zero, with both coordinates null.
 */
package com.welririx.driver.feature.pricing

data class PricingEstimatorAppliedResult(
    val sourceRoute: String = "",
    val cityName: String = "",
    val pickup: String = "",
    val pickupCoordinate: String? = null,
    val destination: String = "",
    val destinationCoordinate: String? = null,
    val selectedTemplateId: String = "",
    val startedAtLabel: String = "",
    val applyWeatherSurcharge: Boolean = false,
    val estimatedAmountYuan: Double = 0.0,
    val routeDistanceKm: Double = 0.0,
    val routeDurationMinutes: Int = 0
)
