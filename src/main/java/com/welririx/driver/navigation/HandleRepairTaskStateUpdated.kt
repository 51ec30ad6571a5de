/*
 * Re-syncs screen state after the repair queues change, in a fixed order. First it notes which
 * orders had repairs pending. Then it replaces the three repair lists and the sync queue, and
 * works out which orders were cleared. Next it reloads the order list, and the open order's detail
 * if one is open. Last it shows and logs the notice. The private helper merges order numbers from
 * the three repair lists into one set, and is used for both the before and after counts.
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
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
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
 * Brings the screens up to date after the repair queues changed (a manual sync mark, a failed
 * sync): the repair lists the caller has just re-read, or this function reads the rest itself, go
 * into their holders for the signed-in driver, together with the sync queue. An order that had a
 * repair queued before and has none now counts as recovered. The order list and the open order's
 * detail are reloaded so they show the backend's record, and the caller's notice is shown and kept
 * in the diagnostics log.
 */
internal suspend fun handleRepairTaskStateUpdated(
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    settlementRepairRepository: SettlementRepairQueueRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    syncQueue: MutableState<SyncQueueSnapshot>,
    recoveredOrderNos: MutableState<Set<String>>,
    currentDestination: NavDestination?,
    notice: FlowFeedbackNotice,
    noticeState: MutableState<FlowFeedbackNotice?>,
    driverAccount: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    environment: AppEnvironment,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    context: Context,
    syncRepository: DriverOrderSyncRepository,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    journeyProofStatusMessage: MutableState<String?>,
    localNotifier: DriverLocalNotifier,
    diagnosticsRepository: DriverDiagnosticsRepository,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    refreshedLocalOrderSyncTasks: List<LocalOrderSyncTask>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    refreshedSettlementTasks: List<SettlementRepairTask>? = null,
    refreshedRuntimeSyncRepairTasks: List<RuntimeSyncRepairTask>? = null,
) {
    // All three repair lists below are filtered against this one driver id, read once at the
    // start.
    val driverId = driverAccount.value.driverId
    // Taken before the holders change, to tell which orders this update cleared.
    val pendingBefore = pendingRepairOrderNos(
        settlementRepairTasks = settlementRepairTasks.value,
        runtimeSyncRepairTasks = runtimeSyncRepairTasks.value,
        localOrderSyncTasks = localOrderSyncTasks.value,
    )
    // A non-null list from the caller wins, even an empty one, which clears the holder. Only null
    // falls back to the repository's current snapshot. The same rule holds for the runtime list on
    // the next line.
    settlementRepairTasks.value = (refreshedSettlementTasks ?: settlementRepairRepository.snapshot())
        .filter { it.driverId == driverId }
    runtimeSyncRepairTasks.value = (refreshedRuntimeSyncRepairTasks ?: runtimeSyncRepairRepository.snapshot())
        .filter { it.driverId == driverId }
    // Local sync tasks always come from the caller; there is no repository fallback for them.
    localOrderSyncTasks.value = refreshedLocalOrderSyncTasks.filter { it.driverId == driverId }
    // The sync queue snapshot is stored as the repository returns it, with no driver filter.
    syncQueue.value = syncRepository.snapshot()
    // Read from the holders just written, so it reflects only this driver's remaining repairs.
    val pendingAfter = pendingRepairOrderNos(
        settlementRepairTasks = settlementRepairTasks.value,
        runtimeSyncRepairTasks = runtimeSyncRepairTasks.value,
        localOrderSyncTasks = localOrderSyncTasks.value,
    )
    // Orders pending before but not after are added to the recovered set. For example, before {A,
    // B, C} and after {B} adds A and C. This is a union, so earlier entries stay. Nothing in this
    // function removes an order from the set.
    recoveredOrderNos.value = recoveredOrderNos.value + (pendingBefore - pendingAfter)
    // A failed reload keeps the list as it was; the notice below still tells the driver the outcome.
    runCatching {
        // This call is passed the settlement repair holder after the update above, so any read it
        // makes there sees the new, filtered list.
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
    // The detail is reloaded only while an order is open. Unlike the list reload, this call is not
    // wrapped in runCatching. If it throws, the function ends before the notice is set or logged.
    if (selectedOrderItem.value != null) {
        refreshSelectedOrderDetail(
            environment = environment,
            backendRepository = backendRepository,
            selectedOrderItem = selectedOrderItem,
            driverAccount = driverAccount,
            selectedOrderDetail = selectedOrderDetail,
            selectedOrderTrack = selectedOrderTrack,
        )
    }
    // The notice is set only after the reloads, so it appears once the lists have been updated.
    noticeState.value = notice
    // Logged at Info level, with the notice's title as the title and its message as the detail.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = notice.title,
        detail = notice.message,
    )
}

/**
 * Gathers the order numbers from all three lists into one set, so an order listed more than once
 * counts once. For example, settlement [A], runtime [A, B] and local [] give {A, B}. All lists
 * empty gives an empty set.
 */
private fun pendingRepairOrderNos(
    settlementRepairTasks: List<SettlementRepairTask>,
    runtimeSyncRepairTasks: List<RuntimeSyncRepairTask>,
    localOrderSyncTasks: List<LocalOrderSyncTask>,
): Set<String> = settlementRepairTasks.map { it.orderNo }.toSet() +
    runtimeSyncRepairTasks.map { it.orderNo } +
    localOrderSyncTasks.map { it.orderNo }
