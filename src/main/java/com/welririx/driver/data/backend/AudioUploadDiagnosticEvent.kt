/*
 * Describes one audio upload diagnostic: its severity level, title, detail text and related order
 * number.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel

data class AudioUploadDiagnosticEvent(
    val level: DriverDiagnosticLevel,
    val title: String,
    val detail: String,
    val orderNo: String
)
