package com.welririx.driver.navigation

import android.content.Context
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository

/**
 * Records one event in the diagnostics log from a failure report: the severity picks the level,
 * the message is the title, and the category, the error and the details (route, phase...) make up
 * the text, so the diagnostics page shows where and why it failed. The log keeps no ids, so the
 * order is kept by its number only.
 */
@Suppress("UNUSED_PARAMETER")
internal fun DriverDiagnosticsRepository.recordEvent(
    context: Context,
    severity: String,
    category: String,
    message: String,
    orderId: Long?,
    orderNo: String?,
    driverId: Long?,
    detail: String,
    details: Map<String, String>,
) {
    logEvent(
        level = when (severity) {
            "error" -> DriverDiagnosticLevel.Error
            "warning" -> DriverDiagnosticLevel.Warning
            else -> DriverDiagnosticLevel.Info
        },
        title = message,
        detail = (listOf("[$category] $detail") + details.map { (key, value) -> "$key=$value" })
            .joinToString(separator = "; "),
        route = details["route"],
        orderNo = orderNo,
    )
}
