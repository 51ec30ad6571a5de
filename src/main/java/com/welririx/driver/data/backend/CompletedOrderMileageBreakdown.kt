/*
 * Holds a completed order's distance in meters, split into GPS, route compensation and manual
 * adjustment.
 */
package com.welririx.driver.data.backend

data class CompletedOrderMileageBreakdown(
    val gpsMeters: Double,
    val routeCompensationMeters: Double,
    val manualAdjustmentMeters: Double,
)
