/*
 * Decides whether a create-order request may start a WeChat QR order, and if so starts the
 * submission in the background. The class implements (CreateOrderRequest) -> Unit, so an instance
 * can be handed anywhere a plain request callback is expected. Each request passes a fixed chain
 * of guards, and the first one that fails ends the call. Most failures report through
 * showFlowFeedback with a title and message. An existing pending session reroutes to its screen
 * instead. Only when every guard passes does it set createOrderSubmitting and launch
 * WechatCreateOrderSubmission on drawerScope. Results then reach the UI only through the shared
 * state holders and navigation, never as a return value.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.canCreateReportOrder
import com.welririx.driver.app.canUse
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles a WeChat create-order request: runs the guard checks, then submits in the background.
 */
internal class CreateOrderRequestHandler(
    private val navController: NavHostController,
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val isListening: MutableState<Boolean>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
) : (CreateOrderRequest) -> Unit {
    // Guards run in a fixed order: submitting flag, active order, pending session, ReportOrder
    // capability, report-order eligibility, then authenticated backend. Because the first match
    // returns, a driver who has both an active order and a pending session gets only the
    // active-order notice and is not navigated.
    override operator fun invoke(request: CreateOrderRequest) {
        // Ignores taps while a submit is running. The flag is set true before the submission is
        // launched and cleared in its finally block.
        if (createOrderSubmitting.value) return
        // A non-null active order blocks any new WeChat create. The feedback says an order is
        // already in service and a WeChat order cannot be started for now.
        activeOrder.value?.let {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "当前有服务中的订单，暂时不能发起微信下单。",
                title = "已有服务中订单",
            )
            return
        }
        // An existing session is resumed, not replaced, by opening its pending screen.
        // launchSingleTop avoids stacking a second copy when that screen is already on top. Since
        // this check comes before the account checks, a driver who lost the capability can still
        // reach a session that already exists.
        if (pendingWechatCreateSession.value != null) {
            navController.navigate(DriverDestination.CreateOrderWechatPending.route) {
                launchSingleTop = true
            }
            return
        }
        // Capability is checked before membership validity. An account lacking ReportOrder is told
        // reporting is not enabled and no QR code can be generated, even if its membership has
        // also lapsed.
        if (!driverAccount.value.canUse(DriverCapability.ReportOrder)) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "当前账号暂未开通报单能力，不能生成微信下单二维码。",
                title = "微信下单不可用",
            )
            return
        }
        // Reached only with the ReportOrder capability present. A false canCreateReportOrder is
        // reported as an expired ordinary membership that must be renewed first.
        if (!driverAccount.value.canCreateReportOrder()) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "普通会员已过期，请续费后再创建订单。",
                title = "微信下单不可用",
            )
            return
        }
        // Last guard, evaluated against the current account and environment. The message tells the
        // driver the QR code needs a logged-in backend session and a working network.
        if (!canUseAuthenticatedBackend(environment, driverAccount.value)) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "微信下单二维码需要登录后端后获取，请先确认账号已登录并保持网络可用。",
                title = "微信下单不可用",
            )
            return
        }
        // The QR order itself comes from the WeChat create submission, which sets and clears
        // createOrderSubmitting around the whole call, stores the pending session (clearing what
        // an earlier session left) and opens the pending screen, or shows why it failed. Set here as
        // well, so a second tap before the launched coroutine starts is dropped.
        createOrderSubmitting.value = true
        // The launched job belongs to drawerScope, not to this handler, and invoke returns right
        // after launch. A new WechatCreateOrderSubmission is built per request from the current
        // holders, and the request object is captured by the block.
        drawerScope.launch {
            WechatCreateOrderSubmission(
                environment = environment,
                backendRepository = backendRepository,
                request = request,
                navController = navController,
                createOrderSubmitting = createOrderSubmitting,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                isListening = isListening,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                flowFeedbackNotice = flowFeedbackNotice,
                context = context,
                backendMapConfig = backendMapConfig,
                pendingWechatCreateSession = pendingWechatCreateSession,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
            ).run()
        }
    }
}
