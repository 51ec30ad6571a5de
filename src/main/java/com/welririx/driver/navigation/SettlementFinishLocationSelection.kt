/*
 * Keeps the finish location snapshot, which may be null, whether it was confirmed, and the
 * milliseconds waited.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.location.DriverLocationSnapshot

private data class SettlementFinishLocationSelection(
    val snapshot: DriverLocationSnapshot?,
    val confirmed: Boolean,
    val waitedMillis: Long,
)
