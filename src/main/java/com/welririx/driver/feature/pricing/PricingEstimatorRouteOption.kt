/*
 * Bundles one route choice with its labels, distance in kilometres, duration in whole minutes,
 * route plan and billing result.
 */
package com.welririx.driver.feature.pricing

import com.welririx.driver.data.map.DriverRoutePlan
import com.welririx.driver.pricing.domain.BillingResult

data class PricingEstimatorRouteOption(
    val id: String,
    val label: String,
    val strategyLabel: String,
    val distanceKm: Double,
    val durationMinutes: Int,
    val routePlan: DriverRoutePlan,
    val billingResult: BillingResult
)
