/*
 * Reports that the driver acknowledged the closed agent's policy. Account and context are read
 * once, and a guard turns away a missing context or a backend that cannot be used yet. The backend
 * call is bracketed by the closedAgentSubmitting flag. Success clears the acknowledge flag on a
 * copy of the snapshot, closes the dialog and logs. Failure only sets an error message.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * The driver confirms they have read the agent's current policy: the version shown is reported,
 * the context no longer asks for it and the policy dialog closes. The dialog stays open when the
 * backend refuses, so the driver can try again. [showSuccessFeedback] false closes the dialog
 * without a further message (the dialog's own button already said what happened).
 */
internal suspend fun acknowledgeClosedAgentPolicyFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    closedAgentSubmitting: MutableState<Boolean>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    showSuccessFeedback: Boolean,
) {
    // Read once: the version sent and the copy written on success both come from this snapshot,
    // even if closedAgentContext is replaced during the call.
    val account = driverAccount.value
    val context = closedAgentContext.value
    // Either cause gives the same message, and closedAgentSubmitting is never raised on this path.
    if (!canUseAuthenticatedBackend(environment, account) || context == null) {
        agentFeedbackMessage.value = "代理政策尚未加载，请稍后重试"
        agentFeedbackIsError.value = true
        return
    }
    // Raised before the call and lowered at the end; runCatching turns an exception from the call
    // into the failure branch, so the lowering runs either way.
    closedAgentSubmitting.value = true
    runCatching {
        backendRepository.acknowledgeClosedAgentPolicy(account = account, version = context.policyVersion)
    }.onSuccess {
        closedAgentContext.value = context.copy(policyNeedAcknowledge = false)
        closedAgentPolicyDialogVisible.value = false
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Info,
            title = "代理政策已确认",
            detail = "版本 ${context.policyVersion}",
        )
        // When false, any earlier agentFeedbackMessage is left exactly as it was, neither cleared
        // nor replaced.
        if (showSuccessFeedback) {
            agentFeedbackMessage.value = "已确认代理政策"
            agentFeedbackIsError.value = false
        }
    }.onFailure { error ->
        agentFeedbackMessage.value = error.message ?: "确认代理政策失败，请稍后重试"
        // The dialog stays visible and policyNeedAcknowledge keeps its value, so the driver can
        // submit again; a null exception message falls back to the fixed text.
        agentFeedbackIsError.value = true
    }
    closedAgentSubmitting.value = false
}
