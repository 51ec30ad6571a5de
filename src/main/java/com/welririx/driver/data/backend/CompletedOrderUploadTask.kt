/*
 * Describes one queued completed-order upload: its JSON payload, a summary, and its retry
 * bookkeeping.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

data class CompletedOrderUploadTask(
    val id: String,
    val orderNo: String,
    val payloadSummary: String,
    val payloadJson: String,
    val attemptCount: Int = 0,
    val lastErrorMessage: String? = null,
    val nextRetryAtEpochMillis: Long = currentEpochMillis(),
    val createdAtEpochMillis: Long = currentEpochMillis(),
    val updatedAtEpochMillis: Long = currentEpochMillis(),
)
