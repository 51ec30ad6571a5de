/*
 * Renders the orders destination. When an order item is selected, it shows that order's route and
 * track view; otherwise it shows the orders list with its actions. The class is built from state
 * holders, repositories, a navigation controller and a coroutine scope supplied by its creator,
 * and invoke reads them during composition. The detail branch first decides whether the selection
 * is the live service. It then takes the route and driver position either from live meter state or
 * from archived and fetched records. The list branch passes the same holders to action objects, so
 * their writes reach state that everything else reading those holders also sees.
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
 * Keeps no state of its own: every MutableState field belongs to whoever constructs this class and
 * is read afresh on each composition. The plain maps, set and list are fixed references for the
 * life of an instance, so new values for them need a new instance.
 */
internal class ThwDriverAppOrdersContent(
    private val orderHistory: List<OrderListItemUi>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val navController: NavHostController,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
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
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>
) {
    // Renders exactly one of two screens per composition and writes no state itself. Writes happen
    // only later, inside the callbacks it builds, when the user triggers them.
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Reading .value during composition subscribes this function to the holder, so any change
        // of selection recomposes it and can switch between the detail and list branches.
        val ui = selectedOrderItem.value
        // The rest of this branch reads the local ui rather than the holder, so every lookup below
        // works from one consistent selection during this composition.
        if (ui != null) {
            // Matched against the current archivedSettlementSnapshots list by both orderId and
            // orderNo, not against the by-orderNo map, so it follows updates to that holder; null
            // means the order has no archived settlement.
            val snapshot =
                archivedSettlementSnapshots.value.findArchivedSettlementSnapshot(
                    orderId = ui.orderId,
                    orderNo = ui.orderNo
                )
            // Active or not drives every choice below. An active order draws live meter data, and
            // any other order draws recorded routes. Whether a snapshot was found is passed in as
            // a boolean alongside the active, selected and fetched orders.
            val rememberedIsActive =
                resolveSelectedOrderIsActive(
                    activeOrder = activeOrder.value,
                    selectedOrder = ui,
                    backendOrder = selectedOrderDetail.value,
                    hasArchivedSettlementSnapshot = snapshot != null
                )
            // The fetched track is used only if it belongs to the selected order: either the
            // order's non-null orderId equals the track's, or their orderNos are equal. With a
            // null orderId the first test becomes null == true, which is false, so orderNo alone
            // decides. A track left over from another order gives null here.
            val trackRouteCoordinates = selectedOrderTrack.value
                ?.takeIf { track ->
                    (ui.orderId?.let { track.orderId == it } == true) ||
                        track.orderNo == ui.orderNo
                }
                ?.routeCoordinates
            // The archived settlement route takes precedence over the fetched track route.
            val fallbackRouteCoordinates = snapshot?.routeCoordinates.orEmpty()
                .ifEmpty { trackRouteCoordinates.orEmpty() }
            // activeServiceOrder is passed only when the selection resolves as active, so the
            // detail view of a past order never receives the running service even while one
            // exists. Example for an inactive order: a snapshot route [A, B] and track route [C]
            // give a fallback of [A, B] and a driver marker at B. With no snapshot route and no
            // matching track, both are empty and the marker is null.
            DriverOrderTrackRouteContent(
                order = ui,
                backendOrder = selectedOrderDetail.value,
                activeServiceOrder = activeOrder.value
                    ?.takeIf { rememberedIsActive },
                archivedSettlementSnapshot = snapshot,
                trackDriverCoordinate = when {
                    // Each when below tests the same rememberedIsActive, so the coordinate and the
                    // route always come from the same source, live or recorded.
                    rememberedIsActive -> {
                        // The auto-meter's last coordinate wins; the location snapshot is used
                        // only when the meter has none. Both may be null, which leaves no live
                        // driver position.
                        serviceAutoMeterState.value.lastCoordinate
                            ?: serviceLocationSnapshot.value?.coordinate
                    }

                    else -> fallbackRouteCoordinates.lastOrNull()
                },
                trackRouteCoordinates = when {
                    // Active orders draw the auto-meter's own route list instead of any archived
                    // or fetched route, so the line reflects live meter state. Inactive orders use
                    // the fallback list, which may be empty.
                    rememberedIsActive -> serviceAutoMeterState.value.routeCoordinates
                    else -> fallbackRouteCoordinates
                },
                isActiveOrder = rememberedIsActive
            )
        } else {
            // Every action here except the template toggle is rebuilt on each composition. Each
            // one captures the MutableState holders themselves rather than their values, so it
            // reads fresh state when invoked.
            DriverOrdersRouteContent(
                order = activeOrder.value,
                orders = orderHistory,
                serviceAutoMeterState = serviceAutoMeterState.value,
                serviceSimulationProgressState = serviceSimulationProgressState.value,
                pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
                pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
                recoveredOrderNos = recoveredVisibleOrderNos,
                recentlySettledOrderNo = recentlySettledOrderNo.value,
                historyOrderDetailTemplate = operationSettings.value.historyOrderDetailTemplate,
                onOrderClick = OpenOrderDetailAction(
                    navController,
                    selectedOrderItem,
                    selectedOrderDetail,
                    selectedOrderTrack
                ),
                onRefresh = ThwDriverAppDrawerLaunch(
                    drawerScope,
                    environment,
                    backendRepository,
                    archivedSettlementSnapshotsByOrderNo,
                    driverAccount,
                    archivedSettlementSnapshots,
                    settlementRepairTasks,
                    activeOrder,
                    serviceAutoMeterState,
                    archivedOrders,
                    journeyProofs,
                    recentlySettledOrderNo,
                    shouldAutoResumeService,
                    loggedRestoredOrderNo,
                    pricingTemplates,
                    pricingTemplate,
                    operationSettings,
                    currentDestination,
                    diagnosticsRepository,
                    orderLifecycleTraceRepository,
                    diagnosticEvents,
                    crashRecords,
                    lastOrderRefreshFailureLogEpochMillis,
                    flowFeedbackNotice
                ),
                onToggleHistoryOrderDetailTemplate = remember { ToggleHistoryOrderDetailTemplateAction(operationSettings) },
                onResumeActiveService = if (activeOrder.value != null) {
                    // Built from activeOrder.value at composition time, so the resume callback
                    // appears or disappears as soon as the active order changes. It captures only
                    // the navigation controller and no order data.
                    ServiceNavigationAction(navController)
                } else {
                    // With no active order the parameter gets null rather than a do-nothing
                    // callback.
                    null
                },
                onRetryOrderSync = OrderNoLaunchHandler(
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
            )
        }
    }
}
