/*
 * Renders the grab-hall order detail screen for a navigation route and wires its refresh and
 * accept actions. The class is built with the app's shared state holders and services. Its invoke
 * body reads the order id from the back-stack entry and looks up the matching candidate in the
 * current hall list. It hands that order to DriverGrabHallDetailRouteContent along with an
 * accept-enabled flag, a refresh action and an accept callback. Accepting launches
 * acceptGrabHallOrderAndOpenService in the drawer scope, passing along nearly every state holder
 * so that call can update them.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.app.canUse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Most constructor values are MutableState holders, read through .value when invoke runs or when
 * the accept coroutine reaches them. hasPendingWechatCreateOrder, currentDestination and
 * archivedSettlementSnapshotsByOrderNo are plain values, fixed when the instance is built. A
 * change to any of those three only takes effect after the caller builds a new instance.
 */
internal class ThwDriverAppGrabHallDetailContent(
    private val hasPendingWechatCreateOrder: Boolean,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val navController: NavHostController,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val isListening: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
) {

    // Being an operator invoke with an AnimatedContentScope and a NavBackStackEntry, an instance
    // can be called directly as the content lambda of a navigation composable destination.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The start and end trace calls form a pair that brackets the whole body. Each call runs
        // only while a Compose trace is being recorded, so it costs nothing otherwise.
        if (isTraceInProgress()) {
            // The numeric key and the label only identify this trace section, and nothing in the
            // body reads them.
            traceEventStart(
                783661150,
                0,
                -1,
                "com.welririx.driver.navigation.ThwDriverApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ThwDriverApp.kt:9876)"
            )
        }
        // If the entry has no arguments bundle, the id is null. If the bundle lacks the key,
        // Bundle.getLong gives its default of 0.
        val sendOrderId = backStackEntry.arguments?.getLong("sendOrderId")
        // Reading hallOrders.value here, inside composition, makes the screen recompose whenever
        // the hall list is replaced. If a refresh drops this id from the list, order becomes null
        // and the route content gets null. If two candidates share the id, the first one in list
        // order is shown.
        val order = hallOrders.value.firstOrNull { it.sendOrderId == sendOrderId }
        // The accept-enabled flag is worked out again on every recomposition from the current
        // active order and account. For example, once an accept sets activeOrder, the next
        // recomposition turns the flag off.
        DriverGrabHallDetailRouteContent(
            order = order,
            // Accepting needs no active order, no pending WeChat order and the accept capability.
            acceptEnabled = activeOrder.value == null && hasPendingWechatCreateOrder.not() && (
                driverAccount.value.canUse(DriverCapability.AcceptOrder)
                ),
            onRefresh = GrabHallRefreshAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                hallOrders = hallOrders,
                serviceLocationSnapshot = serviceLocationSnapshot
            ),
            onAcceptOrder = { acceptedOrder ->
                drawerScope.launch {
                    // The call runs in drawerScope rather than a composition-bound scope, so it
                    // keeps running if this screen leaves composition mid-request. It gets the
                    // holders themselves, not their values, so it can write the new active order,
                    // hall list, sync queue and related state directly. currentDestination is the
                    // value captured when this instance was built, not one read when the coroutine
                    // starts.
                    acceptGrabHallOrderAndOpenService(
                        environment = environment,
                        backendRepository = backendRepository,
                        order = acceptedOrder,
                        promptSoundPlayer = promptSoundPlayer,
                        navController = navController,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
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
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        settlementRepairTasks = settlementRepairTasks,
                        archivedOrders = archivedOrders,
                        journeyProofs = journeyProofs,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        hallOrders = hallOrders,
                        serviceLocationSnapshot = serviceLocationSnapshot
                    )
                }
            },
        )
        // This is checked again, separately from the start, so the end call fires only while
        // tracing is active. traceEventEnd closes the section opened at the top of invoke.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
