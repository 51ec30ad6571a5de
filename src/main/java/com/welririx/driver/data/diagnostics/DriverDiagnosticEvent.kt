/*
 * Describes one diagnostic event with a severity level, text, an optional route and order number,
 * and a creation timestamp.
 */
package com.welririx.driver.data.diagnostics

import com.welririx.driver.app.currentEpochMillis

data class DriverDiagnosticEvent(
    val id: String,
    val level: DriverDiagnosticLevel,
    val title: String,
    val detail: String,
    val route: String? = null,
    val orderNo: String? = null,
    val createdAtEpochMillis: Long = currentEpochMillis(),
)
