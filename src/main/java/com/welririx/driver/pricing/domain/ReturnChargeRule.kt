/*
 * Holds return charging values: free kilometres, step kilometres, yuan per step.
 */
package com.welririx.driver.pricing.domain

data class ReturnChargeRule(
    val freeDistanceKm: Double,
    val stepKm: Double,
    val pricePerStepYuan: Double,
)
