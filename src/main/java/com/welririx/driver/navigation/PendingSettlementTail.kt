/*
 * Every field defaults to zero, so PendingSettlementTail() stands for an empty tail.
 */
package com.welririx.driver.navigation

data class PendingSettlementTail(
    val distanceMeters: Double = 0.0,
    val serviceMillis: Long = 0L,
    val waitingMillis: Long = 0L,
)
