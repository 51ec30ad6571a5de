/*
 * Zero-argument action that starts the closed-agent policy acknowledgement flow as a coroutine in
 * drawerScope, passing along the environment, the backend and diagnostics repositories, and the
 * state holders for account, closed-agent context, dialog, submitting flag, feedback, active
 * order, auto meter and diagnostic lists. Everything is forwarded unchanged. currentDestination is
 * a plain value captured at construction rather than a state holder, so the flow sees the
 * destination from when this action was built, not from when it is invoked.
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 生命周期：单次已关闭代理协议弹窗实例内持有确认回调引用；调用时在 drawerScope 中执行确认协议流程。
 */
class ThwDriverAppLaunchAcknowledgeClosedAgentPolicyAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke never waits for the flow; the job lives in drawerScope
        // and is cancelled with it. Each call starts a separate coroutine, and invoke itself reads
        // no state, so any guard against repeated taps comes from the flow or the caller.
        drawerScope.launch {
            // The final positional false fills the parameter after crashRecords; mixing it with
            // named arguments compiles only because all earlier arguments are named in declared
            // order.
            acknowledgeClosedAgentPolicyFlow(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                closedAgentContext = closedAgentContext,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                closedAgentSubmitting = closedAgentSubmitting,
                agentFeedbackIsError = agentFeedbackIsError,
                agentFeedbackMessage = agentFeedbackMessage,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                false,
            )
        }
    }
}
