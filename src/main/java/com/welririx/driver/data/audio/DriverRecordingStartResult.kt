/*
 * Pairs a started recording's file name with its start time in epoch milliseconds.
 */
package com.welririx.driver.data.audio

data class DriverRecordingStartResult(
    val fileName: String,
    val startedAtEpochMillis: Long,
)
