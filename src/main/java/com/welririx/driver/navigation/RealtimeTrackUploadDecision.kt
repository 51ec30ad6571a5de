/*
 * Pairs whether to upload a realtime track now with the next upload time.
 */
package com.welririx.driver.navigation

data class RealtimeTrackUploadDecision(
    val shouldUpload: Boolean,
    val nextUploadEpochMillis: Long,
)
