package com.welririx.driver.navigation

/**
 * What the backend said when the settled order was completed: duplicated when it already held the
 * order as completed, so the device's leftover upload for it is cleared instead of sent again.
 */
data class DriverSettlementCompletionResult(
    val duplicated: Boolean,
)
