/*
 * Binds the dispatch center route to DriverDispatchCenterRouteContent without keeping any state of
 * its own. The caller supplies state holders, repositories and services, and each composition
 * reads the current account, team overview, dispatch lists, status filter and entry token out of
 * the holders and passes them down as plain values. Every callback is built from those same
 * holders, so refreshing, filtering, accepting, refusing or going back writes into the state that
 * the next composition reads. The initial tab name is a one-shot request: it is read, passed to
 * the screen, then cleared by an effect.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope

/**
 * Each MutableState or MutableIntState parameter is a holder that belongs to the caller. The class
 * never creates or swaps a holder; it only reads values, clears the initial tab, and hands the
 * holders on to the actions, so every write an action makes lands in the caller's state.
 * drawerScope is the only CoroutineScope given to the actions. currentDestination and
 * hasPendingWechatCreateOrder are plain values fixed when the instance is built, so a newer
 * destination or flag takes effect only in a new instance.
 */
internal class DispatchCenterRouteDestination(
    private val hasPendingWechatCreateOrder: Boolean,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val teamOverview: MutableState<TeamOverview>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val dispatchCenterEntryToken: MutableIntState,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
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
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val localNotifier: DriverLocalNotifier,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val isListening: MutableState<Boolean>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
) {
    // Has the parameter shape of a Navigation Compose route content block, taking the animated
    // scope and the back stack entry. Reading each holder's value here subscribes this composable
    // to it, so a write from any action, or from anywhere else holding the same holder, recomposes
    // it with fresh values. The action objects are constructed anew on every composition rather
    // than remembered, so the screen receives new callback instances each time this recomposes.
    // Two of them, the status filter change and the detail opener, are handed over as references
    // to their invoke functions rather than as the objects themselves.
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Read once into a local so the effect key and the value passed to the screen always agree
        // within one composition. Trace: the holder holds a tab name, say "MY"; this composition
        // passes "MY" to the screen and keys the effect on it; the effect then sets the holder to
        // null, the changed read triggers another composition that passes null, and the effect
        // restarts under the null key. If the holder is already null when the route first
        // composes, null is passed and the effect does nothing.
        val initialTabName = dispatchCenterInitialTabName.value
        // The requested initial tab is a one-shot request; clear it once handed to the screen.
        LaunchedEffect(initialTabName) {
            // False on every composition after the clear, so the relaunch under the null key
            // writes nothing and cannot start another round of resetting the holder.
            if (initialTabName != null) {
                // Effects run only after the composition that read the name has been applied, so
                // the screen has already been handed the tab before the holder is emptied; a later
                // non-null request changes the key and goes through the same pass-then-clear
                // cycle.
                dispatchCenterInitialTabName.value = null
            }
        }
        // hasActiveOrder is true only while an active order exists or a pending WeChat create order was
        // flagged at construction. onBack reuses the drawer's dispatch center action with the
        // settlement and selection holders, so going back can reset that shared state. Refresh,
        // filter, open and assign all write the same dispatch lists read above, so their results
        // show on the next recomposition.
        DriverDispatchCenterRouteContent(
            account = driverAccount.value,
            teamOverview = teamOverview.value,
            assignedOrders = assignedDispatchOrders.value,
            myOrders = myDispatchOrders.value,
            myStatusFilter = myDispatchStatusFilter.value,
            initialTabName = initialTabName,
            dispatchCenterEntryToken = dispatchCenterEntryToken.intValue,
            hasActiveOrder = activeOrder.value != null || hasPendingWechatCreateOrder,
            onBack = NavigateBackAction(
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
                drawerReturnRoute = drawerReturnRoute,
            ),
            onRefresh = RefreshDispatchOrdersAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                localNotifier = localNotifier,
                driverAccount = driverAccount,
                assignedDispatchOrders = assignedDispatchOrders,
                surfacedDispatchOrderId = surfacedDispatchOrderId,
                incomingAssignedDispatch = incomingAssignedDispatch,
                activeOrder = activeOrder,
                isListening = isListening,
                operationSettings = operationSettings,
                myDispatchStatusFilter = myDispatchStatusFilter,
                myDispatchOrders = myDispatchOrders,
            ),
            onOpenTeamCenter = OpenTeamCenter(navController = navController),
            onMyStatusFilterChange = DispatchStatusSelectedAction(
                drawerScope = drawerScope,
                myDispatchStatusFilter = myDispatchStatusFilter,
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                myDispatchOrders = myDispatchOrders,
            )::invoke,
            onOpenDetail = DispatchOrderDetailNavigator(navController = navController)::invoke,
            onAcceptAssignedOrder = AssignedDispatchOrderAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                navController = navController,
                activeOrder = activeOrder,
                pendingWechatCreateSession = pendingWechatCreateSession,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                context = context,
                backendMapConfig = backendMapConfig,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                isListening = isListening,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                incomingAssignedDispatch = incomingAssignedDispatch,
                syncRepository = syncRepository,
                syncQueue = syncQueue,
                assignedDispatchOrders = assignedDispatchOrders,
            ),
            onRefuseAssignedOrder = RefuseAssignedDispatchAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                assignedDispatchOrders = assignedDispatchOrders,
                incomingAssignedDispatch = incomingAssignedDispatch,
            ),
        )
    }
}
