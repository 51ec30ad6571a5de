/*
 * Gathers an order's trip measurements and surcharge options as billing input; the weather percent
 * override defaults to null and the extra charges to an empty list.
 */
package com.welririx.driver.pricing.domain

data class BillingRuntimeContext(
    val orderId: String,
    val cityCode: String,
    val serviceStartMinuteOfDay: Int,
    val traveledDistanceKm: Double,
    val serviceDurationMinutes: Int,
    val waitingDurationMinutes: Int,
    val returnDistanceKm: Double,
    val applyWeatherSurcharge: Boolean,
    val weatherSurchargePercentOverride: Int? = null,
    val additionalCharges: List<AdditionalCharge> = emptyList()
)
