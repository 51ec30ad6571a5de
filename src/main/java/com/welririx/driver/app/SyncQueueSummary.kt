/*
 * Carries sync queue counts and ready-to-show text labels as one immutable value.
 */
package com.welririx.driver.app

data class SyncQueueSummary(
    val modeLabel: String,
    val pendingEvents: Int,
    val pendingRepairTasks: Int,
    val lastSuccessfulSyncLabel: String,
    val recommendedAction: String
)
