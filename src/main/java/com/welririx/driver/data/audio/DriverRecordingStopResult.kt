/*
 * Outcome of stopping a recording, with an optional file name and an optional error.
 */
package com.welririx.driver.data.audio

data class DriverRecordingStopResult(
    val fileName: String? = null,
    val errorMessage: String? = null,
)
