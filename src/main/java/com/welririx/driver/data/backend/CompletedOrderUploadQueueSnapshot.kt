/*
 * Captures the completed-order upload queue's state; the defaults describe an empty queue with no
 * recorded attempt or success.
 */
package com.welririx.driver.data.backend

data class CompletedOrderUploadQueueSnapshot(
    val pendingTasks: List<CompletedOrderUploadTask> = emptyList(),
    val lastSuccessfulUploadEpochMillis: Long? = null,
    val lastAttemptEpochMillis: Long? = null,
)
