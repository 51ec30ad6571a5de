/*
 * A single bridge call decides the outcome: a non-null return is the text to show the driver, and
 * null means WeChat was opened. On failure that text goes through showFlowFeedback under the same
 * title and the function returns. On success only an Info diagnostic entry is written, and the
 * banner is left as it was.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.wechat.DriverWechatBridge

/**
 * The drawer's agent mini program item: WeChat opens the agent's mini program. Without WeChat (or
 * its app id) the reason shows on the banner instead; an opened one is only written to the
 * diagnostics.
 */
internal fun openAgentMiniProgramFromDrawer(
    context: Context,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // The result is the failure message itself, not a flag, so whatever the bridge returns is
    // shown to the driver word for word.
    val failure = DriverWechatBridge.launchAgentMiniProgram(context)
    if (failure != null) {
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = failure,
            title = "代理小程序",
        )
        // Returning here keeps the "opened" diagnostic from being written for a launch that
        // failed.
        return
    }
    // An opened mini program is logged at Info level and nothing on screen changes.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "代理小程序",
        detail = "从侧边菜单打开代理小程序。",
    )
}
