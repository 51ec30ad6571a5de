/*
 * Accepts one assigned dispatch order and moves the driver into service. A pending WeChat create
 * session stops it before any backend call. Otherwise acceptAssignedDispatchFlow runs. It gets the
 * account, templates and settings as values read at call time, and two helper objects that hold
 * the live state holders, so whatever they write goes to shared state directly. Only an accepted
 * order leads on, in a fixed order: the order becomes active, listening is captured and switched
 * off, the sound plays, the event is logged and queued, the order leaves the assigned lists, and
 * navigation comes last.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * The driver takes an order assigned to them and its service page opens. A WeChat create order
 * still waiting for the customer's payment blocks it, as it blocks a hall order. Nothing changes
 * locally until the accept flow returns an order (it clocks the driver in first); then the order
 * is the order in service, listening stops (remembered for after its settlement), the event goes
 * to the sync queue, and the order leaves the assigned list and the announcement.
 */
internal suspend fun acceptAssignedDispatch(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer?,
    navController: NavHostController,
    activeOrder: MutableState<ActiveServiceOrder?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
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
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    incomingOrder: DispatchOrderCandidate,
) {
    // Checked before the accept flow so no backend call is made while a WeChat create order awaits
    // payment; no state other than the feedback notice changes on this path.
    if (pendingWechatCreateSession.value != null) {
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
        // The incoming order stays in assignedDispatchOrders and in the announcement, so the
        // driver can accept it again once the WeChat session is gone.
        return
    }
    // A null result returns through the elvis operator with activeOrder, listening and the lists
    // untouched. The on-duty hook holds live state holders, so anything it wrote before a null
    // result stays written.
    val acceptedOrder = acceptAssignedDispatchFlow(
        environment = environment,
        backendRepository = backendRepository,
        account = driverAccount.value,
        order = incomingOrder,
        pricingTemplates = pricingTemplates.value,
        fallbackTemplate = pricingTemplate.value,
        operationSettings = operationSettings.value,
        resolveMapConfig = WechatSessionMapConfig(context, environment, backendMapConfig),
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
    // Set before logging and queueing because logDiagnostic is also handed activeOrder, so the
    // entry already sees the accepted order.
    activeOrder.value = acceptedOrder
    // Read before listening is cleared below: it is the driver's state from before the order.
    captureListeningResumeAfterSettlement(
        isListening = isListening,
        driverAccount = driverAccount,
        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
    )
    // A null player skips the sound and the rest of the accept still runs; the current settings go
    // along with the sound.
    promptSoundPlayer?.play(DriverPromptSound.OrderCreated, operationSettings.value)
    // Forced true whatever the hook reported, because an order is now in service.
    isOnDuty.value = true
    isListening.value = false
    // The entry carries the accepted order's orderNo and the order itself, so it can be matched to
    // that order's lifecycle trace.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "指派订单接单成功",
        detail = "已接受派单并进入订单服务流程。",
        orderNo = acceptedOrder.orderNo,
        order = acceptedOrder,
    )
    // Queued only after the order is active, so the sync queue only ever holds acceptances that
    // took effect on the device.
    enqueueSyncEvent(
        syncRepository = syncRepository,
        syncQueue = syncQueue,
        order = acceptedOrder,
        eventType = ServiceSyncEventType.OrderAccepted,
        note = "司机端接受指派订单",
    )
    // Matched by sendOrderId, so every entry with that id goes, duplicates included: [A(7), B(9),
    // A(7)] becomes [B(9)].
    assignedDispatchOrders.value = assignedDispatchOrders.value.filterNot { it.sendOrderId == incomingOrder.sendOrderId }
    // Only clears the announcement when it shows this same order; a different order announced
    // meanwhile stays on screen.
    if (incomingAssignedDispatch.value?.sendOrderId == incomingOrder.sendOrderId) {
        incomingAssignedDispatch.value = null
    }
    // Navigation comes last, so the Service page opens with activeOrder already set and the lists
    // already updated.
    navController.navigate(DriverDestination.Service.route, AcceptAssignedDispatchNavOptions)
}
