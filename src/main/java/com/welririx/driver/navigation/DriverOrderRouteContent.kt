/*
 * Connects the driver app's order routes to the order feature screens: list, detail, track,
 * billing and statistics. Each function passes its arguments, otherwise unchanged, to exactly one
 * screen composable and holds no state of its own. The list and statistics routes first combine
 * the active order with the auto-meter state and the simulated navigation progress state through
 * rememberLiveAuthoritativeOrder, and give the screen that result instead of the raw order. Detail
 * and billing get the raw ActiveServiceOrder plus both states directly. Track gets neither state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.orders.OrderBillingScreen
import com.welririx.driver.feature.orders.OrderDetailScreen
import com.welririx.driver.feature.orders.OrderListScreen
import com.welririx.driver.feature.orders.OrderStatisticsScreen
import com.welririx.driver.feature.orders.OrderTrackScreen
import com.welririx.driver.feature.orders.rememberLiveAuthoritativeOrder

/**
 * Shows the order list. The two count maps, recoveredOrderNos and recentlySettledOrderNo all use
 * the order number as their key, so the screen can look up each row's sync, repair, recovery and
 * recently-settled status by one key. onResumeActiveService is nullable and passed as given, so
 * OrderListScreen decides what a null callback means.
 */
@Composable
fun DriverOrdersRouteContent(
    order: ActiveServiceOrder?,
    orders: List<OrderListItemUi>,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    pendingSyncEventsByOrderNo: Map<String, Int>,
    pendingRepairTasksByOrderNo: Map<String, Int>,
    recoveredOrderNos: Set<String>,
    recentlySettledOrderNo: String?,
    historyOrderDetailTemplate: HistoryOrderDetailTemplate,
    onOrderClick: (OrderListItemUi) -> Unit,
    onRefresh: () -> Unit,
    onToggleHistoryOrderDetailTemplate: () -> Unit,
    onResumeActiveService: (() -> Unit)?,
    onRetryOrderSync: (String) -> Unit,
) {
    // The list gets this combined order, not the order parameter itself. Passing the raw order
    // would bypass whatever the meter and simulation states add to the active order.
    val liveOrder = rememberLiveAuthoritativeOrder(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState,
    )
    // Every parameter keeps its name here, and the only substitution is liveOrder for activeOrder.
    OrderListScreen(
        activeOrder = liveOrder,
        orders = orders,
        pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
        pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
        recoveredOrderNos = recoveredOrderNos,
        recentlySettledOrderNo = recentlySettledOrderNo,
        historyOrderDetailTemplate = historyOrderDetailTemplate,
        onOrderClick = onOrderClick,
        onRefresh = onRefresh,
        onToggleHistoryOrderDetailTemplate = onToggleHistoryOrderDetailTemplate,
        onResumeActiveService = onResumeActiveService,
        onRetryOrderSync = onRetryOrderSync,
    )
}

/**
 * The detail route works on one order, so it takes single counts and flags instead of the list
 * route's maps keyed by order number. Cancel, resume, retry and report-error callbacks may be
 * null. onRefresh, onOpenBillingDetail and onOpenTrackDetail are always required.
 */
@Composable
fun DriverOrderDetailRouteContent(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    journeyProofs: List<DriverBackendJourneyProof>,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    wechatCollectionQrUrl: String?,
    alipayCollectionQrUrl: String?,
    trackDriverCoordinate: DriverMapCoordinate?,
    trackRouteCoordinates: List<DriverMapCoordinate>,
    isActiveOrder: Boolean,
    pendingSyncCount: Int,
    pendingRepairCount: Int,
    isRecovered: Boolean,
    historyOrderDetailTemplate: HistoryOrderDetailTemplate,
    onRefresh: () -> Unit,
    onOpenBillingDetail: () -> Unit,
    onOpenTrackDetail: () -> Unit,
    onCancelOrder: (() -> Unit)?,
    onResumeService: (() -> Unit)?,
    onRetryOrderSync: (() -> Unit)?,
    onReportError: (() -> Unit)?,
    isReportingError: Boolean,
) {
    // The detail screen gets the raw activeServiceOrder together with both meter and simulation
    // states, so any live combining happens inside OrderDetailScreen, not here. isReportingError
    // is the one argument in this file renamed on the way through, to reportErrorInFlight.
    OrderDetailScreen(
        order = order,
        backendOrder = backendOrder,
        activeServiceOrder = activeServiceOrder,
        journeyProofs = journeyProofs,
        archivedSettlementSnapshot = archivedSettlementSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState,
        wechatCollectionQrUrl = wechatCollectionQrUrl,
        alipayCollectionQrUrl = alipayCollectionQrUrl,
        trackDriverCoordinate = trackDriverCoordinate,
        trackRouteCoordinates = trackRouteCoordinates,
        isActiveOrder = isActiveOrder,
        pendingSyncCount = pendingSyncCount,
        pendingRepairCount = pendingRepairCount,
        isRecovered = isRecovered,
        historyOrderDetailTemplate = historyOrderDetailTemplate,
        onRefresh = onRefresh,
        onOpenBillingDetail = onOpenBillingDetail,
        onOpenTrackDetail = onOpenTrackDetail,
        onCancelOrder = onCancelOrder,
        onResumeService = onResumeService,
        onRetryOrderSync = onRetryOrderSync,
        onReportError = onReportError,
        reportErrorInFlight = isReportingError,
    )
}

/**
 * The track route takes no meter or simulation state and no callbacks, so it only displays the
 * coordinates and order data it is given.
 */
@Composable
fun DriverOrderTrackRouteContent(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    trackDriverCoordinate: DriverMapCoordinate?,
    trackRouteCoordinates: List<DriverMapCoordinate>,
    isActiveOrder: Boolean,
) {
    // trackDriverCoordinate may be null while trackRouteCoordinates is a non-null list, possibly
    // empty. Both are passed as-is for the screen to handle.
    OrderTrackScreen(
        order = order,
        backendOrder = backendOrder,
        activeServiceOrder = activeServiceOrder,
        archivedSettlementSnapshot = archivedSettlementSnapshot,
        trackDriverCoordinate = trackDriverCoordinate,
        trackRouteCoordinates = trackRouteCoordinates,
        isActiveOrder = isActiveOrder,
    )
}

/**
 * Unlike the list and detail routes, onRefresh here is nullable, so a caller can leave refresh
 * unavailable on the billing screen.
 */
@Composable
fun DriverOrderBillingRouteContent(
    order: OrderListItemUi,
    backendOrder: DriverBackendOrder?,
    activeServiceOrder: ActiveServiceOrder?,
    journeyProofs: List<DriverBackendJourneyProof>,
    archivedSettlementSnapshot: ArchivedSettlementSnapshot?,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    onRefresh: (() -> Unit)?,
) {
    // Billing gets the same journeyProofs and archived snapshot inputs as the detail screen, but
    // none of the navigation callbacks.
    OrderBillingScreen(
        order = order,
        backendOrder = backendOrder,
        activeServiceOrder = activeServiceOrder,
        journeyProofs = journeyProofs,
        archivedSettlementSnapshot = archivedSettlementSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState,
        onRefresh = onRefresh,
    )
}

/**
 * The online-time inputs are a start instant in epoch milliseconds (null when there is none), a
 * running millisecond total for today, and a day key. They go to the screen untouched, so any
 * rollover against the day key happens there.
 */
@Composable
fun DriverOrderStatisticsRouteContent(
    order: ActiveServiceOrder?,
    archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    orders: List<OrderListItemUi>,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState,
    onlineStartedAtEpochMillis: Long?,
    onlineAccumulatedTodayMillis: Long,
    onlineAccumulatedDayKey: String?,
    onRefresh: (() -> Unit)?,
) {
    // The meter and simulation states are used only to build liveOrder. OrderStatisticsScreen
    // never gets them directly.
    val liveOrder = rememberLiveAuthoritativeOrder(
        order = order,
        serviceAutoMeterState = serviceAutoMeterState,
        serviceSimulationProgressState = serviceSimulationProgressState,
    )

    // Statistics combine the live active order with archived settlement snapshots and the order
    // list, so an in-progress order is shown next to settled history.
    OrderStatisticsScreen(
        activeOrder = liveOrder,
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        orders = orders,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        onRefresh = onRefresh,
    )
}
