/*
 * Holds waiting charging values: free minutes, step minutes, yuan per step.
 */
package com.welririx.driver.pricing.domain

data class WaitingChargeRule(
    val freeMinutes: Int,
    val stepMinutes: Int,
    val pricePerStepYuan: Double,
)
