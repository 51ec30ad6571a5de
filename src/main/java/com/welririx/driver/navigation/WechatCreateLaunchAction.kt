/*
 * Packages a deferred call to resumeWechatCreate as a plain () -> Unit so a Compose screen can
 * take it as a click handler. Every state holder, repository and the nav controller is captured at
 * construction and passed through unchanged. invoke starts a coroutine in drawerScope that makes
 * the call. WechatPendingRouteEntry builds one of these on each recomposition and hands it to the
 * pending screen as onCancelOrder.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the function type directly makes the handler a named class whose fields are its
 * captured values. The MutableState fields are shared holders, so writes that resumeWechatCreate
 * makes through them are seen by every composable reading the same objects. currentDestination, by
 * contrast, is a plain value fixed when the action is built, so a later navigation does not change
 * what this instance passes on.
 */
internal class WechatCreateLaunchAction(
    private val drawerScope: CoroutineScope,
    private val session: PendingWechatCreateOrderSession,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val navController: NavHostController,
) : () -> Unit {
    /**
     * Returns at once and leaves the work to the coroutine. Each call starts a new, independent
     * coroutine, and this class keeps no state between calls.
     */
    override fun invoke() {
        // drawerScope sets the lifetime of the work: if that scope is cancelled, the launched call
        // is cancelled with it, and an uncaught exception goes to that scope's handling.
        drawerScope.launch {
            // Arguments are passed by name and match the fields one to one, so the mapping stays
            // correct even if the parameter order of resumeWechatCreate changes.
            resumeWechatCreate(
                session = session,
                environment = environment,
                backendRepository = backendRepository,
                wechatCreateCancelling = wechatCreateCancelling,
                driverAccount = driverAccount,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                activeOrder = activeOrder,
                pendingWechatCreateSession = pendingWechatCreateSession,
                wechatCreatePolling = wechatCreatePolling,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                flowFeedbackNotice = flowFeedbackNotice,
                navController = navController,
            )
        }
    }
}
