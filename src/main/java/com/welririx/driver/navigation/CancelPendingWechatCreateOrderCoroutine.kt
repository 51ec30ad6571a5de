/*
 * Binds one pending WeChat create-order session to the shared app state so its cancel can run
 * later as a single suspend call. The constructor captures the session, the backend environment
 * and repository, the MutableState holders for account, active order, pending session, polling,
 * cancelling, feedback and diagnostics, plus the nav controller and a destination. Calling the
 * instance forwards all of them unchanged to resumeWechatCreate. Any state it changes lands in the
 * shared holders, so other readers of those holders see the outcome. The class itself keeps no
 * state beyond what it was built with.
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

/**
 * Coroutine body that cancels the given pending WeChat create-order session.
 */
internal class CancelPendingWechatCreateOrderCoroutine(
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
) {
    /**
     * Every constructor value is passed by name. The session given is the one fixed at
     * construction, not a fresh read of pendingWechatCreateSession. currentDestination is likewise
     * the NavDestination captured when this object was built, so a later screen change is not
     * reflected here. The MutableState holders are shared references, so values written during the
     * call are seen by everyone holding them. The scope argument is not forwarded.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        // All cancel logic lives in resumeWechatCreate. This class only binds its
        // state holders, repositories and navigation, so the body can run later as one suspend
        // call.
        resumeWechatCreate(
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
            session = session,
        )
    }
}
