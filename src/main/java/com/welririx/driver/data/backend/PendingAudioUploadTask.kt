/*
 * Immutable record of one recorded audio segment waiting for upload, holding its place among the
 * order's segments, optional timing, upload result and retry state.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.currentEpochMillis

/**
 * All three timestamps default to the clock reading at construction, so nextRetryAtEpochMillis
 * equals the creation time unless it is passed in.
 */
data class PendingAudioUploadTask(
    val id: String,
    val orderNo: String,
    val localFileName: String,
    val segmentIndex: Int,
    val segmentCount: Int,
    val mimeType: String = "audio/mp4",
    val startedAtEpochMillis: Long? = null,
    val endedAtEpochMillis: Long? = null,
    val durationMillis: Long? = null,
    val uploadedUrl: String? = null,
    val uploadedAtEpochMillis: Long? = null,
    val attemptCount: Int = 0,
    val lastErrorMessage: String? = null,
    val nextRetryAtEpochMillis: Long = currentEpochMillis(),
    val createdAtEpochMillis: Long = currentEpochMillis(),
    val updatedAtEpochMillis: Long = currentEpochMillis(),
)
