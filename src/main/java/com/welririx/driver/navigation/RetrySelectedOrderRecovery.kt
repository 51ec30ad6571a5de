/*
 * Starts an immediate recovery retry for one selected order by handing its order number, together
 * with the caller's repositories and Compose state holders, to retryOrderRecoveryNow. The wrapper
 * does no work of its own. It reads none of the state holders and writes none of them, so every
 * effect comes from the delegate. Each MutableState is passed as the same object, so any value the
 * delegate assigns is seen by every other holder of that state. Because the function is declared
 * suspend, it must run inside a coroutine, and it finishes only when the delegate finishes.
 * Anything the delegate throws reaches the caller unchanged, since nothing here catches it.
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
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

/** Retries the recovery of the currently selected order right away. */
internal suspend fun retrySelectedOrderRecovery(
    currentSelection: OrderListItemUi,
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
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) {
    // The order number comes from currentSelection, not from selectedOrderItem.value. If the two
    // differ, the retry targets currentSelection, while selectedOrderItem is still passed along
    // for the delegate to read or replace. currentSelection is non-null, so the caller must
    // resolve a selection before calling. Every other argument passes through under its own name.
    // The exception is archivedSettlementSnapshotsByOrderNo, which is a read-only Map rather than
    // a state holder, so the delegate cannot assign new snapshots through it. For example, a
    // selection whose orderNo is "A1" forwards orderNo = "A1" and leaves every other value as the
    // caller gave it.
    retryOrderRecoveryNow(
        orderNo = currentSelection.orderNo,
        environment = environment,
        syncRepository = syncRepository,
        localOrderSyncRepository = localOrderSyncRepository,
        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
        settlementRepairRepository = settlementRepairRepository,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        driverAccount = driverAccount,
        syncQueue = syncQueue,
        recoveredOrderNos = recoveredOrderNos,
        flowFeedbackNotice = flowFeedbackNotice,
        backendRepository = backendRepository,
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        serviceLocationSnapshot = serviceLocationSnapshot,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        context = context,
        backendMapConfig = backendMapConfig,
        journeyProofs = journeyProofs,
        journeyProofStatusMessage = journeyProofStatusMessage,
        localNotifier = localNotifier,
        runtimeSyncRepairTasks = runtimeSyncRepairTasks,
        archivedOrders = archivedOrders,
        settlementRepairTasks = settlementRepairTasks,
        localOrderSyncTasks = localOrderSyncTasks,
        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
        recentlySettledOrderNo = recentlySettledOrderNo,
        shouldAutoResumeService = shouldAutoResumeService,
        loggedRestoredOrderNo = loggedRestoredOrderNo,
        pricingTemplates = pricingTemplates,
        pricingTemplate = pricingTemplate,
        operationSettings = operationSettings,
        selectedOrderItem = selectedOrderItem,
        selectedOrderDetail = selectedOrderDetail,
        selectedOrderTrack = selectedOrderTrack
    )
}
