/*
 * Builds the dispatch order detail screen for a navigation back-stack entry. It reads the order id
 * and source from the route arguments, looks the order up in the assigned or personal dispatch
 * list, and decides whether accepting is allowed. It then hands the order to
 * DriverDispatchDetailRouteContent with three action objects for refreshing, starting and refusing
 * dispatch orders. All of them are built from the same shared MutableState holders this class
 * receives. Writes they make to those holders reach this screen through Compose state reads.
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
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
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
import com.welririx.driver.feature.dispatch.DispatchDetailSource
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the shared state holders and services only so it can forward them into the three action
 * objects built in invoke. It keeps no state of its own.
 */
internal class DispatchDetailComposable(
    private val hasPendingWechatCreateOrder: Boolean,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val localNotifier: DriverLocalNotifier,
    private val driverAccount: MutableState<DriverAccount>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val isListening: MutableState<Boolean>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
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
    private val context: Context,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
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
        // Runs on each composition of the destination. The action objects below are created anew
        // every time rather than remembered, so they must not carry state that has to survive
        // recomposition.
        @Composable
        operator fun invoke(
                    scope: AnimatedContentScope,
                    entry: NavBackStackEntry
                ) {
                    // This is null only when the entry has no arguments at all. Bundle.getLong
                    // returns 0 for a missing key, so an absent id then matches only a candidate
                    // whose sendOrderId is 0.
                    val selectedSendOrderId = entry.arguments?.getLong("sendOrderId")
                    // The raw source string is mapped through DispatchDetailSource, and the when
                    // below must cover every value it can produce.
                    val source = DispatchDetailSource.Companion.fromRouteValue(entry.arguments?.getString("source"))
                    // Accepting is offered only when no service order is active and no WeChat
                    // create-order is pending. Reading activeOrder.value here makes the screen
                    // recompose when the active order changes. hasPendingWechatCreateOrder, by
                    // contrast, is fixed when this object is built.
                    val canAcceptFromDetail = activeOrder.value == null && !hasPendingWechatCreateOrder
                    // The order is looked up in the list that matches the screen the detail was opened from.
                    val order = when (source) {
                        // For example, with source Assigned and id 42, this takes the first
                        // assigned candidate with sendOrderId 42. If none exists, order is null
                        // and the content receives null. The when has no else branch, so a new
                        // source value needs its own branch here.
                        DispatchDetailSource.Assigned -> assignedDispatchOrders.value.firstOrNull { it.sendOrderId == selectedSendOrderId }
                        DispatchDetailSource.Mine -> myDispatchOrders.value.firstOrNull { it.sendOrderId == selectedSendOrderId }
                    }
                    // Reading the list values above subscribes this composition to them. When any
                    // of the three actions replaces a list, the lookup runs again and the content
                    // gets the updated order, or null if the order was removed.
                    DriverDispatchDetailRouteContent(
                        order,
                        source,
                        canAcceptFromDetail,
                        RefreshDispatchOrdersAction(
                            drawerScope, environment, backendRepository, promptSoundPlayer, localNotifier,
                            driverAccount, assignedDispatchOrders, surfacedDispatchOrderId, incomingAssignedDispatch,
                            activeOrder, isListening, operationSettings, myDispatchStatusFilter, myDispatchOrders
                        ),
                        OrderDispatchLauncher(
                            drawerScope, environment, backendRepository, promptSoundPlayer, navController,
                            activeOrder, pendingWechatCreateSession, flowFeedbackNotice, currentDestination,
                            diagnosticsRepository, orderLifecycleTraceRepository, serviceAutoMeterState,
                            diagnosticEvents, crashRecords, driverAccount, pricingTemplates, pricingTemplate,
                            operationSettings, context, backendMapConfig, isOnDuty, workbenchDutyClockId,
                            isListening, shouldAutoResumeListeningAfterSettlement, incomingAssignedDispatch,
                            syncRepository, syncQueue, assignedDispatchOrders
                        ),
                        AssignedDispatchRefusalLauncher(
                            drawerScope, environment, backendRepository, driverAccount, assignedDispatchOrders,
                            incomingAssignedDispatch, drawerState, currentDestination, navController,
                            selectedOrderItem, selectedOrderDetail, selectedOrderTrack, settlementSubmitting,
                            settlementFeesStepVisible, settlementBackToCollectionRequestToken, activeOrder,
                            settlementEntrySubmitting, settlementReturningHome, workbenchMapInstanceKey,
                            drawerReturnRoute
                        )
                    )
                }
    }
