/*
 * Cancels a WeChat-created order that is still waiting for payment and returns the driver to the
 * order form. A cancelling flag is held up only for the backend call. A failure writes its message
 * into the shared feedback state, raises a flow notice and leaves every session field untouched.
 * On success the session fields are reset in one pass, an info diagnostic is logged against the
 * order number, and navigation swaps the waiting page for the create route. All state lives in
 * caller-owned MutableState holders, which this function only writes.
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * The driver gives up the WeChat order that waits for the customer's payment and goes back to the
 * create form to take the order another way. The backend cancels the order first (without an
 * authenticated backend there is none); a refused cancel keeps the session and says why on the
 * waiting page. Once cancelled, the session, its polling and its labels are cleared and the form
 * opens in place of the waiting page.
 */
internal suspend fun resumeWechatCreate(
    session: PendingWechatCreateOrderSession,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    wechatCreateCancelling: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    wechatCreateFeedbackMessage: MutableState<String?>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    shouldAutoResumeWechatCreate: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    navController: NavHostController,
) {
    // Set before the try so the flag is already up while the suspend call runs; the finally below
    // lowers it on every exit.
    wechatCreateCancelling.value = true
    try {
        val account = driverAccount.value
        // Without an authenticated backend no call is made and the flow goes straight on to
        // clearing the session, as if the cancel had succeeded.
        if (canUseAuthenticatedBackend(environment, account)) {
            backendRepository.cancelOrder(account = account, orderId = session.backendOrderId, reason = "司机取消微信开单")
        }
    } catch (error: Exception) {
        // A null or blank backend message falls back to the fixed text, so the notice below never
        // shows an empty message.
        wechatCreateFeedbackMessage.value = error.message?.takeIf { it.isNotBlank() } ?: "微信开单取消失败，请稍后重试。"
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = wechatCreateFeedbackMessage.value.orEmpty(),
            title = "微信开单取消失败",
        )
        // Returning here skips all the clearing below, so the session, polling and labels stay as
        // they were. The finally still runs first and lowers the cancelling flag.
        return
    } finally {
        // Runs on success, on failure and on the early return alike, so the cancel control cannot
        // stay locked.
        wechatCreateCancelling.value = false
    }
    // The session and its state are reset only after the cancel went through, so a refused cancel
    // never loses them.
    pendingWechatCreateSession.value = null
    wechatCreatePolling.value = false
    wechatCreateLastCheckedLabel.value = null
    wechatCreateFeedbackMessage.value = null
    shouldAutoResumeWechatCreate.value = false
    // The log reads orderNo from the session parameter, which stays valid although the shared
    // session state was just set to null.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "微信开单已取消",
        detail = "订单 ${session.orderNo} 已取消，返回开单页。",
        orderNo = session.orderNo,
    )
    navController.navigate(DriverDestination.CreateOrder.route) {
        // The pop-up options come from CreateOrderAfterCancelPopUp. Single-top keeps a create page
        // already on top from being stacked a second time.
        popUpTo(DriverDestination.CreateOrderWechatPending.route, CreateOrderAfterCancelPopUp)
        launchSingleTop = true
    }
}
