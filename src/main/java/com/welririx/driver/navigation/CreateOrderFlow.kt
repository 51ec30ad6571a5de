/*
 * Submits a driver-created order and, when the submit step returns an order, makes it the active
 * service order, updates duty and listening flags, records sounds, logs and sync work, and opens
 * the service screen. All state lives in Compose MutableState holders passed in by the caller, so
 * every write here is visible to whatever reads those holders. The submit step gets callbacks for
 * ensuring on-duty status, resolving the map configuration and stopping listening, built from the
 * same holders. The busy flag is raised before the submit and cleared in finally. Follow-up work
 * runs in a separate coroutine launched on the drawer scope.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.LocalOrderSyncTaskType
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderRequest
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Must be called from a coroutine because it suspends for the submit call. If the submit step
 * returns null, nothing changes except the busy flag going up and back down.
 */
internal suspend fun createOrderFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    request: CreateOrderRequest,
    promptSoundPlayer: DriverPromptSoundPlayer,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    navController: NavHostController,
    drawerScope: CoroutineScope,
    createOrderSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    isListening: MutableState<Boolean>,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    localNotifier: DriverLocalNotifier,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>
) {
    // Set before the try block so that the finally block always pairs with it. It reads true for
    // the whole submit call, including when that call throws or is cancelled.
    createOrderSubmitting.value = true
    try {
        // Plain values are read once from the holders and passed as snapshots. The callbacks get
        // the holders themselves, so they can write duty, account and active-order state while the
        // submission is running.
        val createdOrder = submitDriverCreateOrderFlow(
            environment = environment,
            backendRepository = backendRepository,
            account = driverAccount.value,
            request = request,
            pricingTemplates = pricingTemplates.value,
            fallbackTemplate = pricingTemplate.value,
            operationSettings = operationSettings.value,
            isListening = isListening.value,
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
                flowFeedbackNotice = flowFeedbackNotice
            ),
            resolveMapConfig = WechatSessionMapConfig(
                context = context,
                environment = environment,
                backendMapConfig = backendMapConfig
            ),
            stopListening = stopListeningCallback(
                backendRepository = backendRepository,
                driverAccount = driverAccount
            )
        )
        // A null result skips every step below and shows no feedback; only the finally block runs.
        if (createdOrder != null) {
            // Assigned first so that logDiagnostic, which receives the activeOrder holder, runs
            // with the new order already in place.
            activeOrder.value = createdOrder
            // Called before isListening is forced to false further down, so it sees the listening
            // flag as it was before the order was created.
            captureListeningResumeAfterSettlement(
                isListening = isListening,
                driverAccount = driverAccount,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement
            )
            // Plays the order-created sound with the current operation settings.
            promptSoundPlayer.play(
                sound = DriverPromptSound.OrderCreated,
                operationSettings = operationSettings.value
            )
            // Debug trace of the new order's template id and name, total, base fare and active
            // billing period; the amounts are formatted with formatCurrency.
            Log.d(
                "ThwCreateOrder",
                "activeOrder created orderNo=${createdOrder.orderNo} templateId=${createdOrder.billingTemplate.id} templateName=${createdOrder.billingTemplate.name} total=${formatCurrency(createdOrder.billingResult.totalYuan)} baseFare=${formatCurrency(createdOrder.billingResult.activePeriod.baseFareYuan)} period=${createdOrder.billingResult.activePeriod.label} ${createdOrder.billingResult.activePeriod.timeWindowLabel}"
            )
            // Info-level diagnostic with the pickup and destination. A blank destination is
            // replaced by placeholder text, so the detail never ends in an empty arrow target.
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                level = DriverDiagnosticLevel.Info,
                title = "创建订单成功",
                detail = "${createdOrder.pickup} -> ${createdOrder.destination.ifBlank { "未填写目的地" }}",
                orderNo = createdOrder.orderNo
            )
            // Creating an order always leaves the driver on duty and not listening, whatever
            // values these flags held before.
            isOnDuty.value = true
            isListening.value = false
            // Queues an OrderCreated sync event. The order is passed directly rather than read
            // back from activeOrder.
            enqueueSyncEvent(
                syncRepository = syncRepository,
                syncQueue = syncQueue,
                order = createdOrder,
                eventType = ServiceSyncEventType.OrderCreated,
                note = "司机端创建订单并绑定本地计费模板"
            )
            // Orders without a backend id are queued for binding; otherwise stale local tasks are dropped.
            if (createdOrder.backendOrderId == null && environment.canUseAuthenticatedBackend(driverAccount.value)) {
                // buildLocalOrderSyncTask can return null. In that case nothing is enqueued, and
                // this branch does not refresh the task list.
                buildLocalOrderSyncTask(
                    driverId = driverAccount.value.driverId,
                    orderNo = createdOrder.orderNo,
                    type = LocalOrderSyncTaskType.BindActiveOrder
                )?.let { task ->
                    enqueueLocalOrderSync(
                        repository = localOrderSyncRepository,
                        localNotifier = localNotifier,
                        driverAccount = driverAccount,
                        localOrderSyncTasks = localOrderSyncTasks,
                        task = task
                    )
                }
            } else {
                // Reached when the order already has a backend id or the account cannot use the
                // authenticated backend. For example, backendOrderId = 42 lands here even with a
                // usable backend, while backendOrderId = null with a usable account takes the
                // enqueue branch. Tasks queued for this order number are dropped before the list
                // is reloaded.
                localOrderSyncRepository.removeOrderTasks(createdOrder.orderNo)
                // Reloads the task holder so it matches the repository after the removal.
                refreshLocalOrderSyncTasks(
                    repository = localOrderSyncRepository,
                    localNotifier = localNotifier,
                    driverAccount = driverAccount,
                    localOrderSyncTasks = localOrderSyncTasks
                )
            }
            // Navigation comes after all state writes, so the service screen opens with the active
            // order already set. createOrderNavOptions supplies the back-stack behaviour.
            navController.navigate(
                route = DriverDestination.Service.route,
                builder = createOrderNavOptions()
            )
            // Launched rather than awaited, so this function returns and clears the busy flag
            // without waiting for the follow-up. Because it runs in drawerScope, cancelling the
            // caller does not cancel it. Its exceptions are also not caught by the catch below.
            drawerScope.launch {
                createOrderFollowUp(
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
                    crashRecords = crashRecords
                )
            }
        }
    } catch (cause: Throwable) {
        // Cancellation is rethrown so it propagates normally instead of being reported as a failed
        // order; the finally block still clears the busy flag.
        if (cause is CancellationException) throw cause
        // Only the first line of the exception message is shown, trimmed. A null, empty or blank
        // first line falls back to the default text. For example, "timeout\n at ..." is shown as
        // "timeout", and "  \nx" falls back to the default.
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = cause.message?.lineSequence()?.firstOrNull()?.trim()?.takeIf { it.isNotBlank() } ?: "订单创建失败，请检查网络后重试。",
            title = "创建订单失败"
        )
    } finally {
        // Runs on success, on a null result, on failure and on cancellation alike, so the submit
        // state can never stay stuck at true.
        createOrderSubmitting.value = false
    }
}
