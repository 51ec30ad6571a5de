/*
 * Renders the orders destination as one of two screens, chosen on each composition by whether the
 * selection state holds an order item: a detail screen for that order, or a list showing the
 * active order and the order history. The class is built with fixed per-order counts, the visible
 * history and the recovered order numbers, plus many mutable state holders and repositories.
 * invoke reads some holders during composition and passes the rest into the action builders that
 * the screens' callbacks run. Choosing a row in the list clears the detail and track holders
 * before storing the item. The detail screen accepts a track only when it names the selected
 * order.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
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
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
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
 * Two kinds of input arrive here. The plain maps, set and list are fixed for the life of one
 * instance, so a change to them shows only when a new instance is built. Each MutableState holder
 * is read inside the composable invoke, and Compose recomposes when a value read there changes.
 * Callbacks that receive a holder rather than its value see whatever that holder contains when
 * they run, not what it held at composition. Repositories, the navigation controller, the drawer
 * scope and the context are passed through unchanged to the builders that perform the actual work.
 */
internal class ThwDriverAppOrdersRoute(
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val orderHistory: List<OrderListItemUi>,
    private val selectedOrderItemDelegate: MutableState<OrderListItemUi?>,
    private val archivedSettlementSnapshotsDelegate: MutableState<List<ArchivedSettlementSnapshot>>,
    private val activeOrderDelegate: MutableState<ActiveServiceOrder?>,
    private val selectedOrderDetailDelegate: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackDelegate: MutableState<DriverBackendOrderTrack?>,
    private val journeyProofsDelegate: MutableState<List<DriverBackendJourneyProof>>,
    private val serviceAutoMeterStateDelegate: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressStateDelegate: MutableState<SimulatedNavigationProgressState>,
    private val driverAccountDelegate: MutableState<DriverAccount>,
    private val serviceLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val operationSettingsDelegate: MutableState<DriverOperationSettings>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val navController: NavHostController,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val settlementRepairTasksDelegate: MutableState<List<SettlementRepairTask>>,
    private val archivedOrdersDelegate: MutableState<List<OrderListItemUi>>,
    private val recentlySettledOrderNoDelegate: MutableState<String?>,
    private val shouldAutoResumeServiceDelegate: MutableState<Boolean>,
    private val loggedRestoredOrderNoDelegate: MutableState<String?>,
    private val pricingTemplatesDelegate: MutableState<List<BillingTemplate>>,
    private val pricingTemplateDelegate: MutableState<BillingTemplate>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsDelegate: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsDelegate: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val settlementSubmittingDelegate: MutableState<Boolean>,
    private val settlementFeesStepVisibleDelegate: MutableState<Boolean>,
    private val settlementBackToCollectionRequestTokenDelegate: MutableIntState,
    private val settlementEntrySubmittingDelegate: MutableState<Boolean>,
    private val settlementReturningHomeDelegate: MutableState<Boolean>,
    private val workbenchMapInstanceKeyDelegate: MutableState<Long>,
    private val drawerReturnRouteDelegate: MutableState<String?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val syncQueueDelegate: MutableState<SyncQueueSnapshot>,
    private val recoveredOrderNosDelegate: MutableState<Set<String>>,
    private val flowFeedbackNoticeDelegate: MutableState<FlowFeedbackNotice?>,
    private val lastSuccessfulDriverCoordinateDelegate: MutableState<DriverMapCoordinate?>,
    private val context: Context,
    private val backendMapConfigDelegate: MutableState<DriverBackendMapConfig?>,
    private val journeyProofStatusMessageDelegate: MutableState<String?>,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasksDelegate: MutableState<List<RuntimeSyncRepairTask>>,
    private val localOrderSyncTasksDelegate: MutableState<List<LocalOrderSyncTask>>,
    private val orderIssueReportSubmittingDelegate: MutableState<Boolean>,
    private val completedOrderUploadQueueDelegate: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val audioUploadQueueDelegate: MutableState<AudioUploadQueueSnapshot>,
    private val lastOrderRefreshFailureLogEpochMillisDelegate: MutableState<Long>,
) {
    // Shows the selected order's detail, or the order list when no order is selected.
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Reading the selection here subscribes this route to it. Setting or clearing the
        // selection anywhere switches between the detail branch and the list branch on the next
        // recomposition, without any further navigation.
        val selectedItem = selectedOrderItemDelegate.value
        // A non-null selection means the detail screen. The list's row click is the path in this
        // file that sets the selection.
        if (selectedItem != null) {
            // The archived snapshot is looked up by the selected item's id and number. Its
            // presence is used twice: as a flag passed to the active-order check, and as the
            // preferred source of route points below.
            val archivedSnapshot = archivedSettlementSnapshotsDelegate.value.findArchivedSettlementSnapshot(
                selectedItem.orderId,
                selectedItem.orderNo
            )
            // This flag decides several things on the detail screen. It controls whether the
            // active service order and journey proofs are passed at all, where the driver
            // coordinate and route points come from, and which resume action is offered. It is
            // computed from the active order, the selected item, the fetched detail and whether an
            // archived snapshot exists.
            val selectedOrderIsActive = resolveSelectedOrderIsActive(
                activeOrderDelegate.value,
                selectedItem,
                selectedOrderDetailDelegate.value,
                archivedSnapshot != null
            )
            // The track holder may still contain a track for an earlier selection, so it is kept
            // only when its id or its number equals the selected item's. Example: the selected
            // item has orderNo "A2" and the held track has orderNo "A1" and a different id.
            // matchingTrack is then null, and the live route contributes no points.
            val matchingTrack = selectedOrderTrackDelegate.value?.takeIf { track ->
                track.orderId == selectedItem.orderId || track.orderNo == selectedItem.orderNo
            }
            // A missing or mismatched track becomes an empty list, so later steps never handle
            // null.
            val liveRouteCoordinates = matchingTrack?.routeCoordinates.orEmpty()
            // Likewise, no archived snapshot becomes an empty list.
            val archivedRouteCoordinates = archivedSnapshot?.routeCoordinates.orEmpty()
            // Archived points are preferred, and live track points are used only when the archived
            // list is empty. Example: a snapshot with 0 points and a matching track with 12 points
            // gives 12 points. A snapshot with 30 points gives those 30 whatever the track holds.
            val detailRouteCoordinates = archivedRouteCoordinates.ifEmpty { liveRouteCoordinates }

            // Several callbacks here are nullable and built per composition. onCancelOrder exists
            // only when the item has an id and a resolved status of 1 or 2; a null status counts
            // as 0, so it gets none. onRetryOrderSync uses the selectedItem captured at this
            // composition, while onRefresh reads the selection again at tap time. The pending
            // counts default to 0 for order numbers missing from the maps.
            DriverOrderDetailRouteContent(
                order = selectedItem,
                backendOrder = selectedOrderDetailDelegate.value,
                activeServiceOrder = activeOrderDelegate.value.takeIf { selectedOrderIsActive },
                journeyProofs = journeyProofsDelegate.value.takeIf {
                    // takeIf returns null for an order that is not active, and orEmpty turns that
                    // into an empty list. Proofs held for the active order therefore never appear
                    // on another order's detail.
                    selectedOrderIsActive
                }.orEmpty(),
                archivedSettlementSnapshot = archivedSnapshot,
                serviceAutoMeterState = serviceAutoMeterStateDelegate.value,
                serviceSimulationProgressState = serviceSimulationProgressStateDelegate.value,
                wechatCollectionQrUrl = driverAccountDelegate.value.wechatCollectionQrUrl,
                alipayCollectionQrUrl = driverAccountDelegate.value.alipayCollectionQrUrl,
                trackDriverCoordinate = when {
                    // For the active order, the meter's last coordinate is used first, then the
                    // location snapshot's coordinate. The result is null if neither exists. For
                    // any other order, the last point of the derived detail route is used, which
                    // is null when that route is empty.
                    selectedOrderIsActive -> serviceAutoMeterStateDelegate.value.lastCoordinate
                        ?: serviceLocationSnapshotDelegate.value?.coordinate
                    else -> detailRouteCoordinates.lastOrNull()
                },
                trackRouteCoordinates = when {
                    // The active order draws the meter's own route points. The matched track and
                    // archived points apply only to orders that are not active, which keeps a
                    // running order's map in step with the meter.
                    selectedOrderIsActive -> serviceAutoMeterStateDelegate.value.routeCoordinates
                    else -> detailRouteCoordinates
                },
                isActiveOrder = selectedOrderIsActive,
                pendingSyncCount = pendingSyncEventsByOrderNo[selectedItem.orderNo] ?: 0,
                pendingRepairCount = pendingRepairTasksByOrderNo[selectedItem.orderNo] ?: 0,
                isRecovered = selectedItem.orderNo in recoveredVisibleOrderNos,
                historyOrderDetailTemplate = operationSettingsDelegate.value.historyOrderDetailTemplate,
                onOpenBillingDetail = ThwDriverAppOrderBillingNavigation(navController),
                onOpenTrackDetail = { navController.navigate(DriverDestination.OrderTrack.route) },
                // An order taken but not yet started can still be called off, as on the detail page.
                onCancelOrder = selectedItem.orderId?.takeIf { (selectedItem.resolvedStatusCode ?: 0L) in 1L..2L }?.let { orderId ->
                    LaunchDrawerSyncAction(
                        drawerScope = drawerScope,
                        environment = environment,
                        navController = navController,
                        driverAccountState = driverAccountDelegate,
                        backendRepository = backendRepository,
                        orderId = orderId,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                        settlementRepairTasksState = settlementRepairTasksDelegate,
                        activeOrderState = activeOrderDelegate,
                        serviceAutoMeterState = serviceAutoMeterStateDelegate,
                        archivedOrdersState = archivedOrdersDelegate,
                        journeyProofsState = journeyProofsDelegate,
                        recentlySettledOrderNoState = recentlySettledOrderNoDelegate,
                        shouldAutoResumeServiceState = shouldAutoResumeServiceDelegate,
                        loggedRestoredOrderNoState = loggedRestoredOrderNoDelegate,
                        pricingTemplatesState = pricingTemplatesDelegate,
                        pricingTemplateState = pricingTemplateDelegate,
                        operationSettingsState = operationSettingsDelegate,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEventsState = diagnosticEventsDelegate,
                        crashRecordsState = crashRecordsDelegate,
                        drawerState = drawerState,
                        selectedOrderItemState = selectedOrderItemDelegate,
                        selectedOrderDetailState = selectedOrderDetailDelegate,
                        selectedOrderTrackState = selectedOrderTrackDelegate,
                        settlementSubmittingState = settlementSubmittingDelegate,
                        settlementFeesStepVisibleState = settlementFeesStepVisibleDelegate,
                        settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestTokenDelegate,
                        settlementEntrySubmittingState = settlementEntrySubmittingDelegate,
                        settlementReturningHomeState = settlementReturningHomeDelegate,
                        workbenchMapInstanceKeyState = workbenchMapInstanceKeyDelegate,
                        drawerReturnRouteState = drawerReturnRouteDelegate
                    )
                },
                onRefresh = {
                    selectedOrderItemDelegate.value?.let {
                        // This reads the selection at tap time, not the selectedItem captured at
                        // composition. If the selection has been cleared, nothing is refreshed.
                        // Detail and track are each written back only while this order is still
                        // the selected one.
                        SelectedOrderRefreshAction(
                            drawerScope = drawerScope,
                            environment = environment,
                            backendRepository = backendRepository,
                            selectedOrderItem = selectedOrderItemDelegate,
                            driverAccount = driverAccountDelegate,
                            selectedOrderDetail = selectedOrderDetailDelegate,
                            selectedOrderTrack = selectedOrderTrackDelegate
                        )()
                    }
                },
                // The order being served goes back to its service page (the detail's "继续服务").
                onResumeService = if (selectedOrderIsActive) {
                    {
                        // Returns to the service destination of the order currently being served.
                        // Nothing is reloaded, because that order is already held in the active
                        // order state.
                        navController.navigate(DriverDestination.Service.route) {
                            // launchSingleTop prevents a second service destination from being
                            // pushed when one is already at the top of the back stack.
                            launchSingleTop = true
                        }
                    }
                } else selectedItem.orderId
                // Only for in-progress orders (status 1..4) that are not the one being served.
                    ?.takeIf { !selectedOrderIsActive && (selectedItem.resolvedStatusCode ?: 0L) in 1L..4L }
                    ?.let { orderId ->
                        {
                            // This path is offered only when the item has an id, is not the active
                            // order, and has a resolved status from 1 to 4. Example: an order with
                            // status 3 that is not active gets this action, while status 5 or a
                            // null status (read as 0) gets no resume callback at all. The archived
                            // orders holder is handed over as the history state that this resume
                            // path works on.
                            resumeOrderServiceFromHistory(
                                scope = drawerScope,
                                environment = environment,
                                navController = navController,
                                driverAccountState = driverAccountDelegate,
                                backendRepository = backendRepository,
                                orderId = orderId,
                                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                                archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                                settlementRepairTasksState = settlementRepairTasksDelegate,
                                activeOrderState = activeOrderDelegate,
                                autoMeterState = serviceAutoMeterStateDelegate,
                                orderHistoryState = archivedOrdersDelegate,
                                journeyProofsState = journeyProofsDelegate,
                                recentlySettledOrderNoState = recentlySettledOrderNoDelegate,
                                shouldAutoResumeServiceState = shouldAutoResumeServiceDelegate,
                                loggedRestoredOrderNoState = loggedRestoredOrderNoDelegate,
                                pricingTemplatesState = pricingTemplatesDelegate,
                                pricingTemplateState = pricingTemplateDelegate,
                                operationSettingsState = operationSettingsDelegate,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEventsState = diagnosticEventsDelegate,
                                crashRecordsState = crashRecordsDelegate,
                                drawerState = drawerState,
                                selectedOrderItemState = selectedOrderItemDelegate,
                                selectedOrderDetailState = selectedOrderDetailDelegate,
                                selectedOrderTrackState = selectedOrderTrackDelegate,
                                settlementSubmittingState = settlementSubmittingDelegate,
                                settlementFeesStepVisibleState = settlementFeesStepVisibleDelegate,
                                settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestTokenDelegate,
                                settlementEntrySubmittingState = settlementEntrySubmittingDelegate,
                                settlementReturningHomeState = settlementReturningHomeDelegate,
                                workbenchMapInstanceKeyState = workbenchMapInstanceKeyDelegate,
                                drawerReturnRouteState = drawerReturnRouteDelegate
                            )
                        }
                    },
                onRetryOrderSync = {
                    buildOrderSyncLauncher(
                        drawerScope = drawerScope,
                        currentSelection = selectedItem,
                        environment = environment,
                        syncRepository = syncRepository,
                        localOrderSyncRepository = localOrderSyncRepository,
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        settlementRepairRepository = settlementRepairRepository,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrderState = activeOrderDelegate,
                        serviceAutoMeterStateState = serviceAutoMeterStateDelegate,
                        diagnosticEventsState = diagnosticEventsDelegate,
                        crashRecordsState = crashRecordsDelegate,
                        driverAccountState = driverAccountDelegate,
                        syncQueueState = syncQueueDelegate,
                        recoveredOrderNosState = recoveredOrderNosDelegate,
                        flowFeedbackNoticeState = flowFeedbackNoticeDelegate,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                        serviceLocationSnapshotState = serviceLocationSnapshotDelegate,
                        lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinateDelegate,
                        context = context,
                        backendMapConfigState = backendMapConfigDelegate,
                        journeyProofsState = journeyProofsDelegate,
                        journeyProofStatusMessageState = journeyProofStatusMessageDelegate,
                        localNotifier = localNotifier,
                        runtimeSyncRepairTasksState = runtimeSyncRepairTasksDelegate,
                        archivedOrdersState = archivedOrdersDelegate,
                        settlementRepairTasksState = settlementRepairTasksDelegate,
                        localOrderSyncTasksState = localOrderSyncTasksDelegate,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        recentlySettledOrderNoState = recentlySettledOrderNoDelegate,
                        shouldAutoResumeServiceState = shouldAutoResumeServiceDelegate,
                        loggedRestoredOrderNoState = loggedRestoredOrderNoDelegate,
                        pricingTemplatesState = pricingTemplatesDelegate,
                        pricingTemplateState = pricingTemplateDelegate,
                        operationSettingsState = operationSettingsDelegate,
                        selectedOrderItemState = selectedOrderItemDelegate,
                        selectedOrderDetailState = selectedOrderDetailDelegate,
                        selectedOrderTrackState = selectedOrderTrackDelegate
                    )()
                },
                onReportError = {
                    reportSelectedOrderIssue(
                        drawerScope = drawerScope,
                        orderIssueReportSubmittingState = orderIssueReportSubmittingDelegate,
                        selectedOrderItemState = selectedOrderItemDelegate,
                        activeOrderState = activeOrderDelegate,
                        selectedOrderDetailState = selectedOrderDetailDelegate,
                        selectedOrderTrackState = selectedOrderTrackDelegate,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterStateState = serviceAutoMeterStateDelegate,
                        driverAccountState = driverAccountDelegate,
                        syncQueueState = syncQueueDelegate,
                        runtimeSyncRepairTasksState = runtimeSyncRepairTasksDelegate,
                        settlementRepairTasksState = settlementRepairTasksDelegate,
                        localOrderSyncTasksState = localOrderSyncTasksDelegate,
                        completedOrderUploadQueueState = completedOrderUploadQueueDelegate,
                        audioUploadQueueState = audioUploadQueueDelegate,
                        diagnosticEventsState = diagnosticEventsDelegate,
                        crashRecordsState = crashRecordsDelegate,
                        flowFeedbackNoticeState = flowFeedbackNoticeDelegate,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        backendRepository = backendRepository
                    )
                },
                isReportingError = orderIssueReportSubmittingDelegate.value
            )
        } else {
            // remember with no keys keeps one lambda instance while this branch stays in
            // composition, so the list content sees a stable callback across recompositions. It
            // captures the settings holder, not its value, so each toggle works on the settings
            // current at tap time. Leaving the list branch for the detail branch drops the
            // remembered lambda, and a new one is made on return.
            val onToggleHistoryOrderDetailTemplate = remember {
                { toggleHistoryOrderDetailTemplate(operationSettingsDelegate) }
            }
            // The list receives the constructor's history list and fixed maps as they are, plus
            // the active order and settings read now. Its retry callback receives only an order
            // number and searches that same history list. If no row carries that number, it
            // returns without starting a sync.
            DriverOrdersRouteContent(
                order = activeOrderDelegate.value,
                orders = orderHistory,
                serviceAutoMeterState = serviceAutoMeterStateDelegate.value,
                serviceSimulationProgressState = serviceSimulationProgressStateDelegate.value,
                pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
                pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
                recoveredOrderNos = recoveredVisibleOrderNos,
                recentlySettledOrderNo = recentlySettledOrderNoDelegate.value,
                historyOrderDetailTemplate = operationSettingsDelegate.value.historyOrderDetailTemplate,
                onOrderClick = { item ->
                    selectedOrderDetailDelegate.value = null
                    selectedOrderTrackDelegate.value = null
                    selectedOrderItemDelegate.value = item
                    navController.navigate(DriverDestination.Orders.route) {
                        // The row click clears detail and track before setting the item, so the
                        // detail branch never pairs the new item with the previous order's fetched
                        // data. It then navigates to this same orders destination. launchSingleTop
                        // stops a duplicate entry from being stacked when orders is already on
                        // top, and the screen change itself comes from the selection state.
                        launchSingleTop = true
                    }
                },
                onRefresh = {
                    ThwDriverAppDrawerLaunch(
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        driverAccountState = driverAccountDelegate,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                        settlementRepairTasksState = settlementRepairTasksDelegate,
                        activeOrderState = activeOrderDelegate,
                        serviceAutoMeterStateState = serviceAutoMeterStateDelegate,
                        archivedOrdersState = archivedOrdersDelegate,
                        journeyProofsState = journeyProofsDelegate,
                        recentlySettledOrderNoState = recentlySettledOrderNoDelegate,
                        shouldAutoResumeServiceState = shouldAutoResumeServiceDelegate,
                        loggedRestoredOrderNoState = loggedRestoredOrderNoDelegate,
                        pricingTemplatesState = pricingTemplatesDelegate,
                        pricingTemplateState = pricingTemplateDelegate,
                        operationSettingsState = operationSettingsDelegate,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEventsState = diagnosticEventsDelegate,
                        crashRecordsState = crashRecordsDelegate,
                        lastOrderRefreshFailureLogEpochMillisState = lastOrderRefreshFailureLogEpochMillisDelegate,
                        flowFeedbackNoticeState = flowFeedbackNoticeDelegate
                    )()
                },
                onToggleHistoryOrderDetailTemplate = onToggleHistoryOrderDetailTemplate,
                onResumeActiveService = if (activeOrderDelegate.value != null) {
                    {
                        // Opens the service destination for the order already held as active.
                        navController.navigate(DriverDestination.Service.route) {
                            // As on the detail screen, launchSingleTop avoids stacking a second
                            // service destination on top of an existing one.
                            launchSingleTop = true
                        }
                    }
                } else {
                    // With no active order, the list receives no resume callback.
                    null
                },
                onRetryOrderSync = { orderNo ->
                    // The list hands over the order number only; the row it names is looked up.
                    val item = orderHistory.firstOrNull { it.orderNo == orderNo } ?: return@DriverOrdersRouteContent
                    buildOrderSyncLauncher(
                        drawerScope = drawerScope,
                        currentSelection = item,
                        environment = environment,
                        syncRepository = syncRepository,
                        localOrderSyncRepository = localOrderSyncRepository,
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        settlementRepairRepository = settlementRepairRepository,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrderState = activeOrderDelegate,
                        serviceAutoMeterStateState = serviceAutoMeterStateDelegate,
                        diagnosticEventsState = diagnosticEventsDelegate,
                        crashRecordsState = crashRecordsDelegate,
                        driverAccountState = driverAccountDelegate,
                        syncQueueState = syncQueueDelegate,
                        recoveredOrderNosState = recoveredOrderNosDelegate,
                        flowFeedbackNoticeState = flowFeedbackNoticeDelegate,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshotsDelegate,
                        serviceLocationSnapshotState = serviceLocationSnapshotDelegate,
                        lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinateDelegate,
                        context = context,
                        backendMapConfigState = backendMapConfigDelegate,
                        journeyProofsState = journeyProofsDelegate,
                        journeyProofStatusMessageState = journeyProofStatusMessageDelegate,
                        localNotifier = localNotifier,
                        runtimeSyncRepairTasksState = runtimeSyncRepairTasksDelegate,
                        archivedOrdersState = archivedOrdersDelegate,
                        settlementRepairTasksState = settlementRepairTasksDelegate,
                        localOrderSyncTasksState = localOrderSyncTasksDelegate,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        recentlySettledOrderNoState = recentlySettledOrderNoDelegate,
                        shouldAutoResumeServiceState = shouldAutoResumeServiceDelegate,
                        loggedRestoredOrderNoState = loggedRestoredOrderNoDelegate,
                        pricingTemplatesState = pricingTemplatesDelegate,
                        pricingTemplateState = pricingTemplateDelegate,
                        operationSettingsState = operationSettingsDelegate,
                        selectedOrderItemState = selectedOrderItemDelegate,
                        selectedOrderDetailState = selectedOrderDetailDelegate,
                        selectedOrderTrackState = selectedOrderTrackDelegate
                    )()
                }
            )
        }
    }
}
