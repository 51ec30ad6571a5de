/*
 * Accepts an order from the grab hall and moves the driver app to the service screen. It works
 * only through the Compose state holders and repositories passed in. A pending WeChat create
 * session blocks the accept and shows feedback instead. Otherwise the backend accept flow runs
 * with a map-config resolver and an on-duty callback. On success the accepted order becomes the
 * active order and duty and listening flags are updated, followed by a prompt sound, a diagnostic
 * entry, an OrderAccepted sync event, refreshes of orders and the hall, and navigation to the
 * Service route.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Suspends across the backend accept and the refreshes, and writes the state holders in place, so
 * the caller's composition sees each change as soon as it is made.
 */
suspend fun acceptGrabHallOrderAndOpenService(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    order: GrabOrderCandidate,
    promptSoundPlayer: DriverPromptSoundPlayer,
    navController: NavHostController,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    isListening: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    hallOrders: MutableState<List<GrabOrderCandidate>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
) {
    // Checked before any backend call, so while a create session is waiting for payment
    // confirmation no accept request is sent and nothing after this guard runs.
    if (pendingWechatCreateSession.value != null) {
        // The message tells the driver that a WeChat-created order is awaiting payment
        // confirmation and that new orders cannot be taken for now; the title labels it as a
        // WeChat order pending confirmation.
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = "当前有一笔微信开单正在等待支付确认，暂时不能再接新单。",
            title = "微信开单待确认",
        )
        // Leaves activeOrder, the duty and listening flags and navigation exactly as they were
        // before the call.
        return
    }
    // A null result ends the function with activeOrder, duty, listening and navigation untouched.
    // Failure reporting during the flow goes through the ensureOnDuty callback.
    val acceptedOrder = acceptDriverGrabHallOrderFlow(
        environment = environment,
        backendRepository = backendRepository,
        account = driverAccount.value,
        order = order,
        pricingTemplates = pricingTemplates.value,
        fallbackTemplate = pricingTemplate.value,
        operationSettings = operationSettings.value,
        resolveMapConfig = WechatSessionMapConfig(
            context = context,
            environment = environment,
            backendMapConfig = backendMapConfig,
        ),
        ensureOnDuty = AcceptedOrderEnsureOnDuty(
            environment = environment,
            isOnDuty = isOnDuty,
            workbenchDutyClockId = workbenchDutyClockId,
            driverAccount = driverAccount,
            backendRepository = backendRepository,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            flowFeedbackNotice = flowFeedbackNotice,
        ),
    ) ?: return
    // Assigned first so the diagnostic log and backend refresh below, which take the activeOrder
    // holder, already see the accepted order.
    activeOrder.value = acceptedOrder
    // Runs while isListening still holds its value from before the accept, because listening is
    // switched off a few steps later. Moving this after that assignment would hand it false.
    captureListeningResumeAfterSettlement(
        isListening = isListening,
        driverAccount = driverAccount,
        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
    )
    // Reads operationSettings at this moment, so any settings the refresh below writes do not
    // affect this sound.
    promptSoundPlayer.play(DriverPromptSound.OrderCreated, operationSettings.value)
    // Set here regardless of what the ensureOnDuty callback did during the accept flow.
    isOnDuty.value = true
    // Cleared only after its earlier value was captured for resuming after settlement.
    isListening.value = false
    // Receives both the activeOrder holder and acceptedOrder, and tags the entry with
    // acceptedOrder.orderNo so it can be matched to that order later.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "抢单成功",
        detail = "已从抢单详情页接入订单服务流程。",
        orderNo = acceptedOrder.orderNo,
        order = acceptedOrder,
    )
    // Built from acceptedOrder itself rather than the activeOrder holder, so the event carries the
    // order as the accept flow returned it even if the refresh replaces activeOrder.value.
    enqueueSyncEvent(
        syncRepository = syncRepository,
        syncQueue = syncQueue,
        order = acceptedOrder,
        eventType = ServiceSyncEventType.OrderAccepted,
        note = "司机端从抢单详情页接单",
    )
    // Refresh failures are ignored; the service screen opens either way.
    runCatching {
        // Is handed the activeOrder, template and settings holders already in their post-accept
        // state, so anything it writes there replaces the values used above.
        refreshOrdersFromBackend(
            environment = environment,
            backendRepository = backendRepository,
            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
            driverAccount = driverAccount,
            archivedSettlementSnapshots = archivedSettlementSnapshots,
            settlementRepairTasks = settlementRepairTasks,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            archivedOrders = archivedOrders,
            journeyProofs = journeyProofs,
            recentlySettledOrderNo = recentlySettledOrderNo,
            shouldAutoResumeService = shouldAutoResumeService,
            loggedRestoredOrderNo = loggedRestoredOrderNo,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            operationSettings = operationSettings,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
        )
        // Shares the runCatching block with the order refresh, so if that refresh throws, the hall
        // refresh is skipped too.
        refreshGrabHallFromBackend(
            environment = environment,
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            hallOrders = hallOrders,
            serviceLocationSnapshot = serviceLocationSnapshot,
        )
    }
    // launchSingleTop prevents a second Service entry from being pushed when Service is already on
    // top of the back stack, so repeated accepts do not stack copies of the screen.
    navController.navigate(DriverDestination.Service.route) {
        launchSingleTop = true
    }
}
