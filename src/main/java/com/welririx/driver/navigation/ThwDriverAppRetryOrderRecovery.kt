/*
 * Forwards a request to retry recovering one order, named by orderNo, to retryOrderRecoveryNow and
 * passes every argument through unchanged. The function adds no logic of its own. Repositories,
 * the Android Context, the current navigation destination and many Compose MutableState holders
 * all go straight to the callee. The state holders are passed as references, so any value the
 * callee writes into them reaches the same holders the caller keeps. Since the function returns
 * Unit, that is the only way it gives back a result.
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

/**
 * Declared suspend, so callers must invoke it from a coroutine. The parameter list mirrors the
 * callee's arguments, except that orderNo comes first here. Each MutableState argument is a shared
 * holder, not a copy, so the caller must pass the same instances its screens read from; otherwise
 * updates made during recovery will not appear there. archivedSettlementSnapshotsByOrderNo is
 * typed as a read-only Map, so it serves as a lookup input and nothing can be written back through
 * it. currentDestination may be null and is forwarded as null.
 */
internal suspend fun retryOrderRecovery(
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
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) {
    // Every argument is passed by name, so the two parameter lists do not have to be in the same
    // order. orderNo is first in this signature and last here, with no effect on binding. If a
    // parameter is added to or renamed in the callee, this call and the signature above must
    // change together, because this function supplies every value itself and computes none. The
    // call is the function's only statement, so anything the callee throws propagates unchanged to
    // this function's caller.
    retryOrderRecoveryNow(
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
        selectedOrderTrack = selectedOrderTrack,
        orderNo = orderNo
    )
}
