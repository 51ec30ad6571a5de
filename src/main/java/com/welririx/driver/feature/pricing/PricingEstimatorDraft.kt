/*
 * Holds pickup and destination text, optional coordinates, a template id, a start label and a
 * weather surcharge flag, each defaulting to empty, null or false.
 */
package com.welririx.driver.feature.pricing

data class PricingEstimatorDraft(
    val sourceRoute: String = "",
    val cityName: String = "",
    val pickup: String = "",
    val pickupCoordinate: String? = null,
    val destination: String = "",
    val destinationCoordinate: String? = null,
    val selectedTemplateId: String = "",
    val startedAtLabel: String = "",
    val applyWeatherSurcharge: Boolean = false,
)
