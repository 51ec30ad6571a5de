/*
 * Packages one order number with the repositories, context and Compose state holders that the
 * recovery logic needs, so a caller can hold a single object and trigger a retry later. The state
 * holders are MutableState references shared with the rest of the screen, not copies of their
 * values. Each run therefore sees whatever they hold at that moment, and any writes land where the
 * UI observes them. currentDestination is the exception: it is a plain NavDestination captured at
 * construction and stays fixed for the object's life. Invoking the object forwards every field
 * unchanged to retryOrderRecoveryNow.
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

/** Runs one immediate recovery attempt for [orderNo] against the captured app state. */
internal class OrderRecoveryRetry(
    private val orderNo: String,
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
    private val archivedSettlementSnapshotsByOrderNo: MutableMap<String, ArchivedSettlementSnapshot>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) {

    // Declared as a suspend operator, so a holder calls it like a function, for example retry(),
    // and only from a coroutine or another suspend function. Nothing here launches, switches
    // dispatchers or catches exceptions, so cancellation and failures from retryOrderRecoveryNow
    // reach the caller directly. The object keeps no state of its own between calls. Invoking it
    // again starts a fresh attempt against the same shared holders and the same captured
    // destination, which may by then differ from the screen actually shown.
    suspend operator fun invoke() {
        // Every argument is named, so the order here need not match the parameter order of
        // retryOrderRecoveryNow. A new constructor field only reaches the callee once it is also
        // passed by name here. orderNo is the only plain identifier; the rest are services, the
        // context or mutable holders. archivedSettlementSnapshotsByOrderNo is an ordinary
        // MutableMap rather than a MutableState. Changes the callee makes to it are visible to
        // anyone holding the same map, but unlike writes to the MutableState fields passed
        // alongside it, they do not by themselves trigger Compose recomposition.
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
}
