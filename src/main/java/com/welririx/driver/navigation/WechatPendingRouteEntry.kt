/*
 * Renders the WeChat pending-order route. While a pending session exists it shows the pending
 * screen, wired to two handler objects; otherwise it shows a recovery screen. Content reads
 * pendingWechatCreateSession inside a composable, so a change to it recomposes the route and
 * switches between the two branches. Cancel goes through WechatCreateLaunchAction, which runs
 * resumeWechatCreate in drawerScope. Back goes through NavigateBackAction, which calls
 * navigateBack with the order-selection and settlement state. The polling, last-checked label,
 * feedback message and cancelling values are read fresh on each recomposition.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.CoroutineScope

/**
 * The route owns none of this state; it only holds references. Every holder must therefore be the
 * same instance used elsewhere in the navigation graph, or updates made by the handlers will not
 * reach other screens.
 */
internal class WechatPendingRouteEntry(
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val navController: NavHostController,
    private val drawerState: DrawerState,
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
) {
    // Without a pending WeChat session, a recovery screen is shown instead.
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Copying the value into a local does two things. It subscribes this composition to the
        // session state, and it lets the null check below smart-cast. MutableState.value itself
        // cannot be smart-cast because it may change between reads.
        val session = pendingWechatCreateSession.value
        // This non-null session is the one the cancel action captures. A cancel started from this
        // frame therefore acts on the session being displayed, even if the state is replaced
        // before the coroutine runs.
        if (session != null) {
            // Both handler objects are rebuilt on every recomposition. They only hold references,
            // and rebuilding keeps the captured session and currentDestination in step with the
            // latest values. Each field read here is a snapshot read (polling, lastCheckedLabel,
            // feedbackMessage, cancelling), so a write to any of them redraws the screen.
            DriverCreateOrderWechatPendingRouteContent(
                session = session,
                polling = wechatCreatePolling.value,
                lastCheckedLabel = wechatCreateLastCheckedLabel.value,
                feedbackMessage = wechatCreateFeedbackMessage.value,
                cancelling = wechatCreateCancelling.value,
                onCancelOrder = WechatCreateLaunchAction(
                    drawerScope = drawerScope,
                    session = session,
                    environment = environment,
                    backendRepository = backendRepository,
                    wechatCreateCancelling = wechatCreateCancelling,
                    driverAccount = driverAccount,
                    wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                    activeOrder = activeOrder,
                    pendingWechatCreateSession = pendingWechatCreateSession,
                    wechatCreatePolling = wechatCreatePolling,
                    wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                    shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
                    flowFeedbackNotice = flowFeedbackNotice,
                    navController = navController,
                ),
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
            )
        } else {
            // Reached whenever pendingWechatCreateSession is null, including when it turns null
            // while this route is showing, because the read above triggers recomposition. The
            // title and message are fixed strings, and no handlers from this class are passed to
            // this screen.
            DriverTransientRouteRecoveryContent(
                title = "微信开单会话已结束",
                message = "当前没有待确认的微信订单。",
            )
        }
    }
}
