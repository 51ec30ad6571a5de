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
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState?>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val driverAccount: MutableState<DriverAccount?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate?>,
    private val isListening: MutableState<Boolean>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode?>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
) : (CreateOrderRequest) -> Unit {
    // Runs the guards in a fixed order and stops at the first that fails, so only one notice shows
    // per tap. The order decides which message wins, e.g. an expired member who also has an active
    // order sees the active-order notice.
    override operator fun invoke(request: CreateOrderRequest) {
        // Ignores taps while a submit is running. The flag is set true inside the launched
        // coroutine and cleared in its finally block.
        if (createOrderSubmitting.value) return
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
                detail = "当前有服务中的订单，暂时不能发起微信下单。",
                title = "已有服务中订单",
            )
            return
        }
        // A pending session already exists, so the pending screen is reopened instead of creating
        // a second QR order. launchSingleTop keeps a repeat tap from stacking another copy.
        if (pendingWechatCreateSession.value != null) {
            navController.navigate(DriverDestination.CreateOrderWechatPending.route) {
                launchSingleTop = true
            }
            return
        }
        // Capability is checked before membership expiry, so an account without the report
        // capability gets that message rather than the renewal one.
        if (!canUse(driverAccount.value, DriverCapability.ReportOrder)) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                detail = "当前账号暂未开通报单能力，不能生成微信下单二维码。",
                title = "微信下单不可用",
            )
            return
        }
        if (!canCreateReportOrder(driverAccount.value)) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                detail = "普通会员已过期，请续费后再创建订单。",
                title = "微信下单不可用",
            )
            return
        }
        // The QR code comes from the authenticated backend, so this check runs last, after the
        // local account checks.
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
                detail = "微信下单二维码需要登录后端后获取，请先确认账号已登录并保持网络可用。",
                title = "微信下单不可用",
            )
            return
        }
        drawerScope.launch {
            createOrderSubmitting.value = true
            diagnosticsRepository.recordClick("create_order_submit", "submit_weixin_order_qr")
            try {
                val result = backendRepository.createWechatAppletRegisterForLegacyOrder(request)
                // Templates are refreshed before branching, so they update even when the result
                // then routes to re-login or payment. Counts as online when either listening or on
                // duty.
                pricingTemplates.value = result.templates
                pricingTemplate.value = standardPricingTemplateForOnlineState(
                    templates = result.templates,
                    isOnline = isListening.value || isOnDuty.value,
                )
            // Re-login takes priority over payment. Popping up to the graph id inclusively empties
            // the whole back stack, so Back cannot return to screens that need the old session.
            if (result.requiresRelogin) {
                navController.navigate(DriverDestination.Welcome.route) {
                    popUpTo(navController.graph.id) {
                        inclusive = true
                    }
                    launchSingleTop = true
                }
            } else if (result.requiresPayment) {
                navController.navigate(DriverDestination.Membership.route) {
                    launchSingleTop = true
                }
            } else {
                // Each envelope field wins when non-null. Request values are used only as
                // fallbacks for labels and coordinates.
                pendingWechatCreateSession.value = PendingWechatCreateOrderSession(
                    orderCode = result.envelope.orderCode,
                    sourceRoute = when (result.envelope.submissionMode) {
                        CreateOrderSubmissionMode.DriverSelf -> DriverDestination.CreateOrderReport.route
                        CreateOrderSubmissionMode.TeamGroupOrder -> DriverDestination.CreateOrderTeamComplete.route
                    },
                    submissionMode = result.envelope.submissionMode,
                    teamDispatchTarget = result.envelope.teamDispatchTarget,
                    status = result.envelope.status,
                    payStatus = result.envelope.payStatus,
                    canCreateWechatOrder = result.envelope.canCreateWechatOrder,
                    canCancel = result.envelope.status()?.canCancel == true,
                    pickupLabel = result.envelope.pickupLabel ?: legacyPickupPlaceLabel(request.start),
                    pickupLatitude = result.envelope.pickupLatitude
                        ?: request.start.lat?.toDouble(),
                    pickupLongitude = result.envelope.pickupLongitude
                        ?: request.start.lng?.toDouble(),
                    destinationLabel = result.envelope.destinationLabel
                        ?: legacyPickupPlaceLabel(request.end.takeIf { it.hasCoordinates }),
                    destinationLatitude = result.envelope.destinationLatitude
                        ?: request.end.lat?.toDouble(),
                    destinationLongitude = result.envelope.destinationLongitude
                        ?: request.end.lng?.toDouble(),
                    billingMode = result.envelope.billingMode ?: result.envelope.pricingMode(),
                    summaryEnvelope = result.envelope,
                    envelope = result.envelope,
                    launchPath = result.envelope.launchPath,
                    originId = result.envelope.originId,
                    deeplinkUrl = result.envelope.appletTicket.takeIf(String::isNotBlank),
                    createdAt = result.envelope.createdAt,
                    expiresAt = result.envelope.expiresAt(),
                )
                // Origin fallback chain: a non-blank webOrigin, then baseUrl, then the normalized
                // environment base, then the default API base.
                val backendConfig = backendSnapshot()?.config
                State.latestOrder = result.envelope.toLegacyState(
                    current = State.latestOrder,
                    payloadJson = result.envelope.mapPayload().toString(),
                    configuredOrigin = backendConfig?.webOrigin?.takeIf(String::isNotBlank)
                        ?: backendConfig?.baseUrl
                        ?: normalizedBackendBase(environment)?.let(::originFromBackendBase)
                        ?: State.defaultApiBase.let(::originFromBackendBase),
                    backendMapConfig = backendMapConfig.value,
                    currentDeviceId = State.deviceId,
                )
                // Clears the team mode, the target and the cancel and poll feedback left by an
                // earlier flow, so the pending screen starts fresh. This happens only on the
                // success path.
                teamCreateOrderSubmissionMode.value = CreateOrderSubmissionMode.DriverSelf
                teamCreateOrderDispatchTarget.value = null
                wechatCreateCancelling.value = false
                wechatCreateFeedbackMessage.value = null
                wechatCreateLastCheckedLabel.value = null
                // Navigates only after the session and legacy state are written, so the pending
                // screen reads the new order.
                navController.navigate(DriverDestination.CreateOrderWechatPending.route) {
                    launchSingleTop = true
                }
            }
        } catch (error: AuthShakedownRequiredException) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                detail = error.message ?: error.authShakedownNotice.detail,
                title = error.authShakedownNotice.title,
            )
        } catch (error: Exception) {
            diagnosticsRepository.recordRuntimeException("weixin_order_submit", error)
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                detail = error.message ?: "生成微信下单二维码失败，请稍后重试。",
                title = "微信下单二维码生成失败",
            )
        } finally {
            // Runs on every outcome, including re-login, payment, success and failure, so the
            // submit button never stays locked.
            createOrderSubmitting.value = false
        }
        }
    }
}
