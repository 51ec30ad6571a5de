/*
 * Holds the pending audio upload tasks with optional last-success and last-attempt times, and the
 * defaults describe an empty queue.
 */
package com.welririx.driver.data.backend

data class AudioUploadQueueSnapshot(
    val pendingTasks: List<PendingAudioUploadTask> = emptyList(),
    val lastSuccessfulUploadEpochMillis: Long? = null,
    val lastAttemptEpochMillis: Long? = null
)
