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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Handles an order number picked from the drawer by launching its processing in the drawer scope. */
internal class OrderNoLaunchHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val syncRepository: DriverOrderSyncRepository,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : (String) -> Unit {
    // Being a (String) -> Unit, an instance can be handed directly to anything that expects an
    // order-number callback. The order number goes through unchanged: an empty or unknown value is
    // not checked here, and whatever retryOrderRecoveryNow does with it applies.
    override fun invoke(orderNo: String) {
        // invoke returns at once and the sync runs later in drawerScope, so cancelling that scope
        // also cancels any sync still in flight. An exception thrown by retryOrderRecoveryNow goes to
        // drawerScope's exception handling, not to the caller of invoke. Nothing here tracks
        // earlier launches, so two calls with the same order number start two independent
        // coroutines that run side by side.
        drawerScope.launch {
            // currentDestination and archivedSettlementSnapshotsByOrderNo are plain values fixed
            // when this handler was built, so a launch sees the destination and map from that
            // moment, not the current ones, unless the handler is rebuilt. Every other piece of
            // state is passed as its MutableState holder, so retryOrderRecoveryNow reads its value when it
            // runs, not when invoke was called, and any writes it makes reach the same holders the
            // UI observes.
            retryOrderRecoveryNow(
                orderNo = orderNo, environment = environment, syncRepository = syncRepository,
                localOrderSyncRepository = localOrderSyncRepository, runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                settlementRepairRepository = settlementRepairRepository, currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository, orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder, serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents, crashRecords = crashRecords,
                driverAccount = driverAccount, syncQueue = syncQueue,
                recoveredOrderNos = recoveredOrderNos, flowFeedbackNotice = flowFeedbackNotice,
                backendRepository = backendRepository, archivedSettlementSnapshots = archivedSettlementSnapshots,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                context = context, backendMapConfig = backendMapConfig, journeyProofs = journeyProofs,
                journeyProofStatusMessage = journeyProofStatusMessage, localNotifier = localNotifier,
                runtimeSyncRepairTasks = runtimeSyncRepairTasks, archivedOrders = archivedOrders,
                settlementRepairTasks = settlementRepairTasks, localOrderSyncTasks = localOrderSyncTasks,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                recentlySettledOrderNo = recentlySettledOrderNo,
                shouldAutoResumeService = shouldAutoResumeService,
                loggedRestoredOrderNo = loggedRestoredOrderNo,
                pricingTemplates = pricingTemplates, pricingTemplate = pricingTemplate,
                operationSettings = operationSettings, selectedOrderItem = selectedOrderItem,
                selectedOrderDetail = selectedOrderDetail, selectedOrderTrack = selectedOrderTrack
            )
        }
    }
}
