/*
 * Holds one captured crash's thread, exception type, message, stack trace and version label,
 * stamped with creation time by default.
 */
package com.welririx.driver.data.diagnostics

import com.welririx.driver.app.currentEpochMillis

data class DriverCrashRecord(
    val id: String,
    val threadName: String,
    val exceptionType: String,
    val message: String,
    val stackTrace: String,
    val appVersionLabel: String,
    val createdAtEpochMillis: Long = currentEpochMillis(),
)
