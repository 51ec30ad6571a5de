/*
 * Builds the composable content for the grab hall navigation route, binding the hall screen to
 * state holders and actions owned by the caller. When it composes, the returned lambda reads the
 * current driver account, the hall order list and the active order. The action objects and the
 * accept coroutine receive the MutableState holders themselves rather than their values, so they
 * can write back into shared state. The same hallOrders, driverAccount and serviceLocationSnapshot
 * holders go to both the refresh action and the accept call, so both work on one hall list.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Factory for the route lambda; it composes nothing itself. Plain parameters such as
 * hasPendingWechatCreateOrder, currentDestination and archivedSettlementSnapshotsByOrderNo are
 * captured by value when this function runs, while MutableState parameters are read inside the
 * lambda on each composition. A change to activeOrder therefore shows up on recomposition, but a
 * change to the pending WeChat flag appears only if this function is called again and the new
 * lambda is installed. The return type matches the content slot of a Navigation Compose
 * destination, with AnimatedContentScope as receiver and the back stack entry as argument.
 */
internal fun GrabHallRouteContent(
    hasPendingWechatCreateOrder: Boolean,
    driverAccount: MutableState<DriverAccount>,
    hallOrders: MutableState<List<GrabOrderCandidate>>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    currentDestination: NavDestination?,
    navController: NavHostController,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    settlementSubmitting: MutableState<Boolean>,
    settlementFeesStepVisible: MutableState<Boolean>,
    settlementBackToCollectionRequestToken: MutableIntState,
    settlementEntrySubmitting: MutableState<Boolean>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    drawerReturnRoute: MutableState<String?>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    promptSoundPlayer: DriverPromptSoundPlayer,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    isListening: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // The back stack entry is ignored, so the screen takes no route arguments and reads everything
    // from the captured holders. hasActiveOrder merges two sources: a null activeOrder with no
    // pending WeChat create order gives false, and a non-null activeOrder or a pending order,
    // either one alone, gives true. NavigateBackAction, GrabHallRefreshAction and the detail
    // opener are not remembered, so each composition of this lambda constructs them anew, each
    // with the same holder references it was given.
    return (@Composable { _ ->
        DriverGrabHallRouteContent(
            account = driverAccount.value,
            orders = hallOrders.value,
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
                drawerReturnRoute = drawerReturnRoute
            ),
            onRefresh = GrabHallRefreshAction(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                hallOrders = hallOrders,
                serviceLocationSnapshot = serviceLocationSnapshot
            ),
            onOpenDetail = ThwDriverAppOpenGrabHallDetail(navController),
            onAcceptOrder = { candidate ->
                drawerScope.launch {
                    // Runs in drawerScope rather than a scope tied to this composable. The accept
                    // work is therefore not cancelled by recomposition or by leaving the hall
                    // route; it ends when it completes or when drawerScope is cancelled. Each
                    // accept tap launches its own coroutine, and nothing here stops a second
                    // launch for the same candidate. Every shared holder, including hallOrders and
                    // serviceLocationSnapshot, is passed through. This gives the accept call write
                    // access to active order, duty, listening, settlement, archive and sync state
                    // in place, instead of returning new values for the caller to apply.
                    acceptGrabHallOrderAndOpenService(
                        environment = environment,
                        backendRepository = backendRepository,
                        order = candidate,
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
            }
        )
    })
}
