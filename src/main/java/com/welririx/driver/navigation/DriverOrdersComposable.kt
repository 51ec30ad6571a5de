/*
 * Builds the driver orders screen for one navigation destination by reading the current values of
 * shared Compose state holders, wrapping the holders themselves into callback objects, and handing
 * both to DriverOrdersRouteContent. Reading each MutableState's value during composition
 * subscribes this content to that state. A change to the active order, meter state, simulation
 * progress, recently settled order or operation settings therefore recomposes the screen. The
 * list, maps and set given to the constructor stay fixed for the life of an instance, so fresh
 * history or sync counts need a new instance. The callbacks receive holders rather than values, so
 * when they are invoked later they act on whatever the state is at that moment.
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
 * The constructor parameters fall into two groups. Plain snapshots (order history, per-order
 * pending counts, recovered order numbers, settlement snapshots by order number) are shown as
 * given. MutableState holders, repositories and services are mostly forwarded to the callback
 * objects built in invoke. Several of those callbacks share the same holders, so a write through
 * one is seen by the others and by the next recomposition.
 */
internal class DriverOrdersComposable(
    private val orderHistory: List<OrderListItemUi>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val recentlySettledOrderNoState: MutableState<String?>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val navController: NavHostController,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    private val archivedOrdersState: MutableState<List<OrderListItemUi>>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val shouldAutoResumeServiceState: MutableState<Boolean>,
    private val loggedRestoredOrderNoState: MutableState<String?>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val lastOrderRefreshFailureLogEpochMillisState: MutableState<Long>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val recoveredOrderNosState: MutableState<Set<String>>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    private val journeyProofStatusMessageState: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
) {
    // Operator invoke lets an instance be called like a function with the animated scope and
    // back-stack entry. Each call reads state and rebuilds the callbacks before emitting the route
    // content.
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading the holder's value here registers the dependency with Compose, so setting or
        // clearing the active order redraws the screen.
        val activeOrder = activeOrderState.value
        val orderHistory = this.orderHistory
        // This local shadows the field of the same name and holds the unwrapped meter state, which
        // is why the holder itself is reached below through this@DriverOrdersComposable.
        val serviceAutoMeterState = this.serviceAutoMeterState.value
        val serviceSimulationProgress = serviceSimulationProgressState.value
        val pendingSyncEventsByOrderNo = this.pendingSyncEventsByOrderNo
        val pendingRepairTasksByOrderNo = this.pendingRepairTasksByOrderNo
        val recoveredVisibleOrderNos = this.recoveredVisibleOrderNos
        val recentlySettledOrderNo = recentlySettledOrderNoState.value
        // Only the history detail template is taken from the settings. The whole settings holder
        // goes to the toggle action and the other callbacks, so any write to
        // operationSettingsState through them recomposes this screen with the new template,
        // because its value was read here.
        val historyDetailTemplate = operationSettingsState.value.historyOrderDetailTemplate
        // This is not remembered, so a new OpenOrderDetailAction is created on every
        // recomposition. It is given the nav controller and the three selected-order holders and
        // is passed as onOrderClick.
        val ordersOpenHome = OpenOrderDetailAction(navController, selectedOrderItemState, selectedOrderDetailState, selectedOrderTrackState)
        // Built fresh on each recomposition and passed as onRefresh. It receives holders rather
        // than their current values for the account, archives, settlement repairs, active order,
        // pricing, settings, diagnostics and feedback notice. The meter holder is named with the
        // this@ qualifier because the plain name now refers to the unwrapped local value.
        val profileOpenFeedback = ThwDriverAppDrawerLaunch(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
            driverAccountState = driverAccountState,
            archivedSettlementSnapshotsState = archivedSettlementSnapshotsState,
            settlementRepairTasksState = settlementRepairTasksState,
            activeOrderState = activeOrderState,
            serviceAutoMeterStateState = this@DriverOrdersComposable.serviceAutoMeterState,
            archivedOrdersState = archivedOrdersState,
            journeyProofsState = journeyProofsState,
            recentlySettledOrderNoState = recentlySettledOrderNoState,
            shouldAutoResumeServiceState = shouldAutoResumeServiceState,
            loggedRestoredOrderNoState = loggedRestoredOrderNoState,
            pricingTemplatesState = pricingTemplatesState,
            pricingTemplateState = pricingTemplateState,
            operationSettingsState = operationSettingsState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
            lastOrderRefreshFailureLogEpochMillisState = lastOrderRefreshFailureLogEpochMillisState,
            flowFeedbackNoticeState = flowFeedbackNoticeState,
        )
        // Kept across recompositions so the callback identity stays stable
        val profileOpenRecords = remember { ToggleHistoryOrderDetailTemplateAction(operationSettingsState) }
        // Uses let on the holder's value, so with no active order (value null)
        // onResumeActiveService receives null. Any non-null order yields a ServiceNavigationAction
        // bound to the nav controller.
        val profilePop = activeOrderState.value?.let { ServiceNavigationAction(navController) }
        // Passed as onRetryOrderSync and created anew on each recomposition. It receives the
        // widest set of holders: sync queues, repair queues, location, map config, journey proofs,
        // notifications and selected-order state, alongside the repositories. As above, the meter
        // holder needs the this@ qualifier.
        val homeActions = OrderNoLaunchHandler(
            drawerScope = drawerScope,
            environment = environment,
            syncRepository = syncRepository,
            localOrderSyncRepository = localOrderSyncRepository,
            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
            settlementRepairRepository = settlementRepairRepository,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = this@DriverOrdersComposable.serviceAutoMeterState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            driverAccount = driverAccountState,
            syncQueue = syncQueueState,
            recoveredOrderNos = recoveredOrderNosState,
            flowFeedbackNotice = flowFeedbackNoticeState,
            backendRepository = backendRepository,
            archivedSettlementSnapshots = archivedSettlementSnapshotsState,
            serviceLocationSnapshot = serviceLocationSnapshotState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
            context = context,
            backendMapConfig = backendMapConfigState,
            journeyProofs = journeyProofsState,
            journeyProofStatusMessage = journeyProofStatusMessageState,
            localNotifier = localNotifier,
            runtimeSyncRepairTasks = runtimeSyncRepairTasksState,
            archivedOrders = archivedOrdersState,
            settlementRepairTasks = settlementRepairTasksState,
            localOrderSyncTasks = localOrderSyncTasksState,
            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
            recentlySettledOrderNo = recentlySettledOrderNoState,
            shouldAutoResumeService = shouldAutoResumeServiceState,
            loggedRestoredOrderNo = loggedRestoredOrderNoState,
            pricingTemplates = pricingTemplatesState,
            pricingTemplate = pricingTemplateState,
            operationSettings = operationSettingsState,
            selectedOrderItem = selectedOrderItemState,
            selectedOrderDetail = selectedOrderDetailState,
            selectedOrderTrack = selectedOrderTrackState,
        )
        // The display arguments are the snapshots read above, and each on-callback is one of the
        // objects built above. The parameter each object fills, not its local name, decides which
        // event triggers it.
        DriverOrdersRouteContent(
            order = activeOrder,
            orders = orderHistory,
            serviceAutoMeterState = serviceAutoMeterState,
            serviceSimulationProgressState = serviceSimulationProgress,
            pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
            pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
            recoveredOrderNos = recoveredVisibleOrderNos,
            recentlySettledOrderNo = recentlySettledOrderNo,
            historyOrderDetailTemplate = historyDetailTemplate,
            onOrderClick = ordersOpenHome,
            onRefresh = profileOpenFeedback,
            onToggleHistoryOrderDetailTemplate = profileOpenRecords,
            onResumeActiveService = profilePop,
            onRetryOrderSync = homeActions,
        )
    }
}
