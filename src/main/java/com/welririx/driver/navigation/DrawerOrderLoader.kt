/*
 * Turns an order number into a background recovery attempt: the class is itself a (String) -> Unit
 * function, so it can be handed to any caller that expects a plain order-number callback. All the
 * dependencies it needs are fixed when it is built: the coroutine scope, the repositories, the
 * Android context, the navigation destination, a lookup map of settlement snapshots and many
 * MutableState holders. Each call forwards every one of them unchanged, by name, to
 * retryOrderRecoveryNow inside drawerScope. The MutableState holders are shared with whoever built
 * the loader, so anything the retry writes into them can be seen by those readers without any
 * further hand-off.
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
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState holders are kept as references, so a run always sees their current values.
 * Plain values are read once, when the object is built, and never refreshed. These include
 * currentDestination, environment and archivedSettlementSnapshotsByOrderNo. If navigation moves on
 * or the snapshot map is rebuilt after construction, this instance still passes the older values,
 * so a new loader is needed for the retry to see the change. Because the class implements (String)
 * -> Unit, writing loader("A1") runs invoke with orderNo "A1".
 */
internal class DrawerOrderLoader(
    private val drawerScope: CoroutineScope,
    private val environment: com.welririx.driver.data.backend.AppEnvironment,
    private val syncRepository: com.welririx.driver.data.backend.DriverOrderSyncRepository,
    private val localOrderSyncRepository: com.welririx.driver.data.backend.LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: com.welririx.driver.data.backend.SettlementRepairQueueRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<com.welririx.driver.data.diagnostics.DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<com.welririx.driver.data.diagnostics.DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val syncQueue: MutableState<com.welririx.driver.data.backend.SyncQueueSnapshot>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val backendRepository: com.welririx.driver.data.backend.LegacyDriverBackendRepository,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceLocationSnapshot: MutableState<com.welririx.driver.data.location.DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<com.welririx.driver.data.backend.DriverBackendMapConfig?>,
    private val journeyProofs: MutableState<List<com.welririx.driver.data.backend.DriverBackendJourneyProof>>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val localNotifier: com.welririx.driver.data.notification.DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<com.welririx.driver.data.backend.RuntimeSyncRepairTask>>,
    private val archivedOrders: MutableState<List<com.welririx.driver.app.OrderListItemUi>>,
    private val settlementRepairTasks: MutableState<List<com.welririx.driver.data.backend.SettlementRepairTask>>,
    private val localOrderSyncTasks: MutableState<List<com.welririx.driver.data.backend.LocalOrderSyncTask>>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<com.welririx.driver.data.backend.DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<com.welririx.driver.data.backend.DriverBackendOrderTrack?>,
) : (String) -> Unit {
    // orderNo is passed through exactly as received, with no check here for an empty, blank or
    // unknown value, so how such input is handled depends only on retryOrderRecoveryNow. Every
    // argument is matched by name, not by position. If retryOrderRecoveryNow gains a new required
    // parameter, this class needs a matching constructor property before the call will compile.
    override fun invoke(orderNo: String) {
        // A fresh retryOrderRecoveryNow runs for each call, so no state carries over between calls
        // except through the shared MutableState holders. invoke returns as soon as the coroutine
        // is launched. Repeated calls for the same order number are neither merged nor cancelled,
        // so their runs may overlap and write the same holders. No exception thrown by the retry is
        // caught here; it reaches drawerScope like any other failed child coroutine.
        drawerScope.launch { retryOrderRecoveryNow(orderNo = orderNo, environment = environment, syncRepository = syncRepository, localOrderSyncRepository = localOrderSyncRepository, runtimeSyncRepairRepository = runtimeSyncRepairRepository, settlementRepairRepository = settlementRepairRepository, currentDestination = currentDestination, diagnosticsRepository = diagnosticsRepository, orderLifecycleTraceRepository = orderLifecycleTraceRepository, activeOrder = activeOrder, serviceAutoMeterState = serviceAutoMeterState, diagnosticEvents = diagnosticEvents, crashRecords = crashRecords, driverAccount = driverAccount, syncQueue = syncQueue, recoveredOrderNos = recoveredOrderNos, flowFeedbackNotice = flowFeedbackNotice, backendRepository = backendRepository, archivedSettlementSnapshots = archivedSettlementSnapshots, serviceLocationSnapshot = serviceLocationSnapshot, lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate, context = context, backendMapConfig = backendMapConfig, journeyProofs = journeyProofs, journeyProofStatusMessage = journeyProofStatusMessage, localNotifier = localNotifier, runtimeSyncRepairTasks = runtimeSyncRepairTasks, archivedOrders = archivedOrders, settlementRepairTasks = settlementRepairTasks, localOrderSyncTasks = localOrderSyncTasks, archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo, recentlySettledOrderNo = recentlySettledOrderNo, shouldAutoResumeService = shouldAutoResumeService, loggedRestoredOrderNo = loggedRestoredOrderNo, pricingTemplates = pricingTemplates, pricingTemplate = pricingTemplate, operationSettings = operationSettings, selectedOrderItem = selectedOrderItem, selectedOrderDetail = selectedOrderDetail, selectedOrderTrack = selectedOrderTrack) }
    }
}
