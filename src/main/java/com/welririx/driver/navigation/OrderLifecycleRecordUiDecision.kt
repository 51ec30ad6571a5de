package com.welririx.driver.navigation

import android.content.Context
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Adds what the screen decided for a driver's tap (let through or blocked, and why) to the
 * order's lifecycle trace. A blocked decision is kept as a warning. The decision carries no meter
 * state, so the entry takes none (an empty meter state never matches the order).
 */
@Suppress("UNUSED_PARAMETER")
internal fun OrderLifecycleTraceRepository.recordUiDecision(
    context: Context,
    flow: DriverLifecycleFlow,
    orderNo: String,
    eventName: String,
    stage: String,
    entrySource: String,
    decisionState: String,
    decisionReason: String,
    phaseBefore: String,
    currentRoute: String,
    details: Map<String, String>,
) {
    recordDiagnosticEvent(
        level = if (decisionState == "blocked") DriverDiagnosticLevel.Warning else DriverDiagnosticLevel.Info,
        title = "${flow.label}·$eventName·$stage",
        detail = (
            listOf("$decisionState：$decisionReason", "来源 $entrySource", "阶段 $phaseBefore") +
                details.map { (key, value) -> "$key=$value" }
            ).joinToString(separator = "; "),
        route = currentRoute,
        orderNo = orderNo,
        order = null,
        serviceAutoMeterState = ServiceAutoMeterState(),
    )
}
