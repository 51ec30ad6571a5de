/*
 * Bundles what a settlement submit yields: end time, resolved order and backend outcome, while the
 * recording file name may be null.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

data class DriverSettlementSubmitResult(
    val endedAtEpochMillis: Long,
    val resolvedOrder: ActiveServiceOrder,
    val backendOutcome: DriverSettlementBackendOutcome,
    val recordingFileName: String? = null,
)
