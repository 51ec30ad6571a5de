/*
 * Renders the service-destination route. When an active order exists, it builds the destination
 * search screen from two remembered coordinate providers, a back action and an update handler.
 * Otherwise it shows a recovery placeholder. The class keeps no state of its own: every
 * MutableState holder is owned by the caller and passed in, so writes from the back action or the
 * update handler land in the same holders this route reads. Because activeOrder is read during
 * composition, clearing it recomposes this route into the placeholder branch, and setting it again
 * brings the screen back.
 */
package com.welririx.driver.navigation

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
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceDestinationSearchScreen

import kotlinx.coroutines.CoroutineScope

/**
 * Constructor values are forwarded unchanged to the screen's collaborators, and several go to more
 * than one. drawerScope, navController, currentDestination and activeOrder reach both the back
 * action and the update handler. serviceAutoMeterState reaches both the last-known coordinate
 * provider and the update handler.
 */
internal class ServiceDestinationRouteContent(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>,
    private val environment: AppEnvironment,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val serviceMapOpenRequestToken: MutableState<Long>,
) {
    // The parameters are the animated scope and back-stack entry that navigation composable
    // content receives. The branch taken depends only on activeOrder.
    @Composable
    operator fun invoke(animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading the MutableState here subscribes this composable to it. Copying it into a local
        // also lets the null check smart-cast, which a direct property read would not.
        val order = activeOrder.value
        if (order != null) {
            // Arguments are positional: order, current-location provider, last-known provider,
            // back action, then update handler. Reordering them here must follow the screen's
            // signature.
            ServiceDestinationSearchScreen(
                order,
                remember {
                    ServiceLocationCoordinate(
                        serviceLocationSnapshotState = serviceLocationSnapshot
                    )
                },
                remember {
                    LastKnownMapCoordinate(
                        lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshot,
                        serviceAutoMeterStateState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate
                    )
                },
                NavigateBackAction(
                    drawerState = drawerState,
                    drawerScope = drawerScope,
                    currentDestination = currentDestination,
                    navController = navController,
                    selectedOrderItem = selectedOrderItem,
                    selectedOrderDetail = selectedOrderDetail,
                    selectedOrderTrack = selectedOrderTrack,
                    settlementSubmitting = settlementSubmitting,
                    settlementFeesStepVisible = settlementFeesStepVisible,
                    settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                    activeOrder = activeOrder,
                    settlementEntrySubmitting = settlementEntrySubmitting,
                    settlementReturningHome = settlementReturningHome,
                    workbenchMapInstanceKey = workbenchMapInstanceKey,
                    drawerReturnRoute = drawerReturnRoute
                ),
                ServiceDestinationUpdateHandler(
                    drawerScope = drawerScope,
                    navController = navController,
                    environment = environment,
                    activeOrder = activeOrder,
                    syncRepository = syncRepository,
                    syncQueue = syncQueue,
                    driverAccount = driverAccount,
                    backendRepository = backendRepository,
                    flowFeedbackNotice = flowFeedbackNotice,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
                    serviceMapOpenRequestToken = serviceMapOpenRequestToken
                )
            )
        } else {
            // No active order: show a placeholder while the route recovers.
            DriverTransientRouteRecoveryContent(
                "正在返回服务页",
                "请稍候"
            )
        }
    }
}
