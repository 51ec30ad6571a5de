/*
 * Immutable record of one queued order sync job for a driver, whose retry and update timestamps
 * default to the clock reading at construction.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

data class LocalOrderSyncTask(
    val id: String,
    val driverId: Long,
    val orderNo: String,
    val type: LocalOrderSyncTaskType,
    val attemptCount: Int = 0,
    val lastErrorMessage: String? = null,
    val nextRetryAtEpochMillis: Long = currentEpochMillis(),
    val updatedAtEpochMillis: Long = currentEpochMillis(),
)
