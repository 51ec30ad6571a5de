/*
 * Holds the queued sync events and the times of the last successful and attempted syncs.
 */
package com.welririx.driver.data.backend

data class SyncQueueSnapshot(
    val pendingEvents: List<ServiceSyncEvent> = emptyList(),
    val lastSuccessfulSyncEpochMillis: Long? = null,
    val lastAttemptEpochMillis: Long? = null,
)
