/*
 * Renders the driver's orders route by choosing, on each composition, between a billing view for
 * one selected order and the order history list. A non-null selectedOrderItem picks the billing
 * view. The order's archived settlement snapshot and an activeness check then decide whether the
 * running service order and its journey proofs are shown with it. Otherwise the list view gets the
 * history snapshot, pending sync and repair counts, and the current active order, with callbacks
 * for opening an order, refreshing data, toggling the detail template, resuming service and
 * retrying sync. The constructor holds shared MutableState holders that these callbacks read and
 * write, plus plain values fixed when the instance is built.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.findArchivedSettlementSnapshot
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

/**
 * Plain parameters such as orderHistory, the pending count maps, recoveredVisibleOrderNos,
 * archivedSettlementSnapshotsByOrderNo and currentDestination stay fixed for this instance.
 * MutableState parameters are read at composition time or handed to callbacks, which write back
 * into them.
 */
internal class ThwDriverOrdersDestination(
    private val orderHistory: List<OrderListItemUi>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val navController: NavHostController,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>
) {
    // Takes the animated content scope and back stack entry of the navigation destination. The
    // screen it draws depends only on the state held by this instance.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Reading the holder's value during composition subscribes this destination to it. Setting
        // or clearing the selected order therefore recomposes and switches between the billing and
        // list branches.
        val selectedOrder = selectedOrderItem.value

    // Non-null selection: show billing for that single order. Null: show the full order list.
    if (selectedOrder != null) {

        // The lookup uses both orderId and orderNo of the selected order. A null result means no
        // archived settlement exists for it, and that fact feeds the activeness check below.
        val selectedSettlementSnapshot = archivedSettlementSnapshots.value.findArchivedSettlementSnapshot(
            orderId = selectedOrder.orderId,
            orderNo = selectedOrder.orderNo
        )

        // The result gates both the active service order and the journey proofs passed to billing.
        // The inputs are the running order, the selected item, the loaded backend detail and
        // whether a settlement snapshot was found.
        val selectedOrderIsActive =
            resolveSelectedOrderIsActive(
                activeOrder = activeOrder.value,
                selectedOrder = selectedOrder,
                backendOrder = selectedOrderDetail.value,
                hasArchivedSettlementSnapshot = selectedSettlementSnapshot != null
            )

        // The running order is only handed to the billing screen when it is the selected one.
        val activeOrderMap = activeOrder.value?.takeIf { selectedOrderIsActive }

        // The billing view always gets the selected item, its backend detail, the snapshot lookup
        // result and the current auto-meter and simulation states. Only the active order and
        // proofs depend on activeness.
        DriverOrderBillingRouteContent(
            order = selectedOrder,
            backendOrder = selectedOrderDetail.value,
            activeServiceOrder = activeOrderMap,
            journeyProofs = if (selectedOrderIsActive) {
                // Proofs in this holder belong to the running service, so they are forwarded only
                // when the selected order is that service.
                journeyProofs.value
            } else {
                // For any other order, an empty list keeps the running service's proofs off this
                // order's billing screen.
                emptyList()
            },
            archivedSettlementSnapshot = selectedSettlementSnapshot,
            serviceAutoMeterState = serviceAutoMeterState.value,
            serviceSimulationProgressState = serviceSimulationProgressState.value,
            onRefresh = SelectedOrderRefreshAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                selectedOrderItem = selectedOrderItem,
                driverAccount = driverAccount,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack
            )
        )

    } else {

        // Read once so the list view and this composition see the same active order value.
        val currentActiveOrder = activeOrder.value

        // This callback receives the same selectedOrderItem holder whose non-null value moves this
        // destination into the billing branch, together with the detail and track holders that
        // branch reads.
        val onOrderDetailClick = OpenOrderDetailAction(
                navController = navController,
                selectedOrderItem = selectedOrderItem,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack
        )

        // Both service states are read here, which subscribes the list branch to meter and
        // simulation updates.
        val autoMeterState = serviceAutoMeterState.value

        val currentSimulationProgressState = serviceSimulationProgressState.value

        // This refresh covers the whole driver data set. It gets settlement, repair, active order,
        // archive, pricing, settings and diagnostics holders, unlike the billing branch's refresh,
        // which only gets the selected order's detail and track holders. It is built again on
        // every composition.
        val onRefresh = DriverDataRefreshAction(
            drawerScope = drawerScope,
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
            lastOrderRefreshFailureLogEpochMillis = lastOrderRefreshFailureLogEpochMillis,
            flowFeedbackNotice = flowFeedbackNotice
        )

        // Remembered without keys, so the same callback instance survives recompositions. It keeps
        // the operationSettings holder from the first composition at this position.
        val onSettingsPersisted = remember {
            ToggleHistoryOrderDetailTemplateAction(operationSettings)
        }

        // When no service order is running, the list gets null and has no resume action to offer.
        // This reads the holder again rather than currentActiveOrder, which gives the same value
        // within one composition.
        val onActiveOrderClick = if (activeOrder.value != null) {
           // Built from the navigation controller alone; the active order itself is not passed in.
           ServiceNavigationAction(navController)
        } else {
            null
        }

        // Passed to the list as the retry-sync callback. It gets the sync, local queue, runtime
        // repair and settlement repair repositories, along with almost every state holder of this
        // destination, including the selected order holders.
        val actions = OrderNoLaunchHandler(
            drawerScope = drawerScope,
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

        // The list shows the orderHistory snapshot with the pending sync and repair counts keyed
        // by order number. Recovered markers come from recoveredVisibleOrderNos rather than the
        // recoveredOrderNos holder. The current recently settled order number and the detail
        // template from operation settings are read here, so changes to either recompose the list.
        DriverOrdersRouteContent(
            orders = orderHistory,
            pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
            pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
            recoveredOrderNos = recoveredVisibleOrderNos,
            serviceAutoMeterState =  autoMeterState,
            serviceSimulationProgressState = currentSimulationProgressState,
            order = currentActiveOrder,
            recentlySettledOrderNo = recentlySettledOrderNo.value,
            historyOrderDetailTemplate = operationSettings.value.historyOrderDetailTemplate,
            onOrderClick = onOrderDetailClick,
            onRefresh = onRefresh,
            onToggleHistoryOrderDetailTemplate = onSettingsPersisted,
            onResumeActiveService = onActiveOrderClick,
            onRetryOrderSync = actions
        )
        }
    }
}
