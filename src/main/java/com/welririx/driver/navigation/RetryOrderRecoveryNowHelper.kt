/*
 * Runs a driver-triggered recovery pass for one order number against the signed-in backend. Each
 * of that driver's settlement repair tasks for the order is attempted in turn, and its result is
 * written back to the repair queue. The published task lists are then rebuilt from the queues, and
 * the order list and the open detail are reloaded. The final pending check reads those rebuilt
 * lists, not the results of the individual attempts. Every outcome ends in a diagnostic log entry
 * and a flow notice. Without an authenticated backend, only a notice is shown.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * The driver's "retry now" for one order whose backend record lags behind: its pending settlement
 * repairs are tried at once (not at their scheduled retry time), then the order list and, when it
 * is open, the order's detail are reloaded. The order counts as recovered only when no repair of
 * it is left, and the driver is told either way.
 */
internal suspend fun retryOrderRecoveryNow(
    orderNo: String,
    environment: AppEnvironment,
    syncRepository: DriverOrderSyncRepository,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    settlementRepairRepository: SettlementRepairQueueRepository,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    driverAccount: MutableState<DriverAccount>,
    syncQueue: MutableState<SyncQueueSnapshot>,
    recoveredOrderNos: MutableState<Set<String>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    journeyProofStatusMessage: MutableState<String?>,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) {
    val account = driverAccount.value
    // The account is read once here, and the same driverId filters every queue read below. Without
    // a usable session nothing is attempted or changed.
    if (!canUseAuthenticatedBackend(environment, account)) {
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            message = "登录后才能同步订单记录。",
        )
        return
    }
    // The snapshot is taken once before the loop and filtered by both order number and driver, so
    // tasks of other orders or other accounts on the device are left alone. Matching tasks run one
    // after another, not in parallel.
    settlementRepairRepository.snapshot()
        .filter { it.orderNo == orderNo && it.driverId == account.driverId }
        .forEach { task ->
            val repaired = runCatching {
                // A thrown error is turned into a failed copy of the task: attemptCount goes up by
                // one (for example 2 becomes 3), the message falls back to fixed text when null,
                // and scheduleNextRetry sets the next due time. Either way, the loop gets a task
                // back to store.
                attemptSettlementRepair(
                    environment = environment,
                    backendRepository = backendRepository,
                    driverAccount = driverAccount,
                    serviceLocationSnapshot = serviceLocationSnapshot,
                    serviceAutoMeterState = serviceAutoMeterState,
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                    context = context,
                    activeOrder = activeOrder,
                    archivedSettlementSnapshots = archivedSettlementSnapshots,
                    backendMapConfig = backendMapConfig,
                    archivedOrders = archivedOrders,
                    task = task,
                )
            }.getOrElse { error ->
                task.copy(
                    attemptCount = task.attemptCount + 1,
                    lastErrorMessage = error.message ?: "结算记录更新失败",
                    updatedAtEpochMillis = currentEpochMillis(),
                ).scheduleNextRetry()
            }
            // A resolved task is removed by id. Otherwise the returned copy replaces the stored
            // one, so the new attempt count and retry time persist for the scheduled retries.
            if (repaired.isResolved) {
                settlementRepairRepository.remove(repaired.id)
            } else {
                settlementRepairRepository.upsert(repaired)
            }
        }
    // Rebuilt from the repository after the loop, so removals and upserts just made show up in the
    // published list, narrowed to this driver.
    settlementRepairTasks.value = settlementRepairRepository.snapshot().filter { it.driverId == account.driverId }
    // The local sync queue is re-read for this driver through the shared helper, which also
    // receives the notifier.
    localOrderSyncTasks.value = refreshDriverLocalOrderSyncTasks(
        driverId = account.driverId,
        localOrderSyncRepository = localOrderSyncRepository,
        localNotifier = localNotifier,
    )
    // The result of the order list reload is discarded, so a network failure here neither stops
    // the pass nor changes the recovered verdict below.
    runCatching {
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
    }
    // The detail and track are reloaded only when the page currently showing is this same order;
    // for any other open order they stay as they are.
    if (selectedOrderItem.value?.orderNo == orderNo) {
        refreshSelectedOrderDetail(
            environment = environment,
            backendRepository = backendRepository,
            selectedOrderItem = selectedOrderItem,
            driverAccount = driverAccount,
            selectedOrderDetail = selectedOrderDetail,
            selectedOrderTrack = selectedOrderTrack,
        )
    }
    // An order counts as pending if it appears in either the settlement repair list or the local
    // sync list. Both lists were refreshed above, so this reflects the queues after the attempts.
    val stillPending = settlementRepairTasks.value.any { it.orderNo == orderNo } ||
        localOrderSyncTasks.value.any { it.orderNo == orderNo }
    // Set addition ignores an order number that is already present, and this function never
    // removes one, so an order stays marked even when a later retry finds it pending.
    if (!stillPending) recoveredOrderNos.value = recoveredOrderNos.value + orderNo
    // The level and detail follow the same pending flag as the notice, so a pending result is
    // logged as a warning and a synced one as info.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = if (stillPending) DriverDiagnosticLevel.Warning else DriverDiagnosticLevel.Info,
        title = "订单立即重试",
        detail = if (stillPending) "订单记录仍未同步完成，系统会继续重试。" else "订单记录已同步到后台。",
        orderNo = orderNo,
    )
    showFlowFeedback(
        flowFeedbackNotice = flowFeedbackNotice,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        message = if (stillPending) "订单记录仍在同步，系统会继续自动重试。" else "订单记录已同步。",
    )
}
