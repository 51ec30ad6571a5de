/*
 * Groups the distance, service duration and waiting duration labels shown at runtime.
 */
package com.welririx.driver.navigation

data class SettlementRuntimeDisplayMetrics(
    val distanceLabel: String,
    val serviceDurationLabel: String,
    val waitingDurationLabel: String,
)
