/*
 * Renders a submit button whose tap launches a coroutine on drawerScope that builds a
 * ThwDriverAppLaunchAcknowledgeClosedAgentPolicyAction and runs it. The action gets the
 * environment, the backend repository, the diagnostics and trace repositories, and the shared
 * MutableState holders. Because the holders are passed as state objects rather than read values,
 * the action works on the same state that this button reads. closedAgentSubmitting drives both
 * whether the button can be tapped and which label it shows.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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

@Composable
private fun ClosedAgentSubmitButton(
    closedAgentSubmitting: MutableState<Boolean>,
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    currentDestination: NavDestination,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>
) {
    TextButton(
        onClick = {
            drawerScope.launch {
                // A new action is built on every tap, but currentDestination is the value captured
                // when this lambda was last composed, not re-read at tap time; invoke() then runs
                // inside the launched coroutine.
                ThwDriverAppLaunchAcknowledgeClosedAgentPolicyAction(
                    drawerScope = drawerScope,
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
                    crashRecords = crashRecords
                ).run { invoke() }
            }
        },
        enabled = !closedAgentSubmitting.value
    ) {
        // The label follows the same flag, so the in-progress text shows exactly while the button
        // is disabled.
        Text(if (closedAgentSubmitting.value) "申请中" else "提交申请")
    }
}
