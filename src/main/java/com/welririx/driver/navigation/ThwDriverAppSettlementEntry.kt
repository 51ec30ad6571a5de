/*
 * Moves the driver from service into settlement. It first prepares a settlement order from the
 * live order, meter, location and sync state. When that yields an order, it logs an info
 * diagnostic, navigates to the settlement route, and writes the order into the shared active-order
 * state, folded with the meter and simulated navigation progress. It then plays the
 * settlement-ready sound. The many MutableState parameters are shared UI state passed through to
 * preparation and logging, and settlementEntrySubmitting is cleared on every exit path.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The receiver scope is where the active-order update is launched, so cancelling that scope can
 * drop the update. A null result from preparation leaves nothing done apart from clearing the
 * submitting flag.
 */
private suspend fun CoroutineScope.submitSettlementEntry(
    activeOrder: MutableState<ActiveServiceOrder?>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultOperationSettings: DriverOperationSettings,
    driverAccount: MutableState<DriverAccount>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceTrackPointCount: MutableState<Int>,
    serviceRouteTrackFilter: DriverRouteTrackFilter,
    serviceRouteTrackFilterOrderNo: MutableState<String?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    operationSettings: MutableState<DriverOperationSettings>,
    navController: NavHostController,
    promptSoundPlayer: DriverPromptSoundPlayer,
    settlementEntrySubmitting: MutableState<Boolean>,
) {
    // There is no catch: exceptions from preparation, logging or navigation still reach the
    // caller, but the submitting flag is reset before they do.
    try {
        // A null result skips the log, the navigation, the state write and the sound.
        val settlementOrder = prepareSettlementForDisplay(
            context = context,
            activeOrder = activeOrder,
            defaultPricingTemplates = defaultPricingTemplates,
            defaultOperationSettings = defaultOperationSettings,
            driverAccount = driverAccount,
            serviceAutoMeterState = serviceAutoMeterState,
            serviceTrackPointCount = serviceTrackPointCount,
            serviceRouteTrackFilter = serviceRouteTrackFilter,
            serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
            serviceLocationSnapshot = serviceLocationSnapshot,
            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
            syncRepository = syncRepository,
            syncQueue = syncQueue,
            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
            localNotifier = localNotifier,
            runtimeSyncRepairTasks = runtimeSyncRepairTasks,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            flowFeedbackNotice = flowFeedbackNotice,
            serviceSimulationProgressState = serviceSimulationProgressState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        )
        if (settlementOrder != null) {
            // Logs with the prepared order and its orderNo rather than activeOrder.value, because
            // activeOrder only receives the settlement order later, inside the launched block.
            logDiagnostic(
                level = DriverDiagnosticLevel.Info,
                title = "进入结算页",
                detail = "司机准备确认金额并发起收款。",
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                orderNo = settlementOrder.orderNo,
                order = settlementOrder,
            )
            // Navigation is requested before activeOrder holds the settlement order, so the
            // settlement screen can start with the previous order until the launched block runs.
            navController.navigate(DriverDestination.Settlement.route) {
                // If Settlement is already the top destination, no second copy is pushed, so
                // repeated entries do not stack screens.
                launchSingleTop = true
            }
            // Runs as a child of the receiver scope and is not awaited, so the finally below can
            // clear the flag before these writes happen.
            launch {
                activeOrder.value = settlementOrder
                // Starts from the settlementOrder just assigned; meter totals overwrite its
                // distance and waiting fields (materializeSettlementOrder folds the live meter into
                // the order, as the entry's preparation does).
                activeOrder.value = activeOrder.value?.let { order ->
                    materializeSettlementOrder(
                        order = order,
                        serviceAutoMeterState = serviceAutoMeterState.value,
                        simulatedNavigationProgressState = serviceSimulationProgressState.value,
                    )
                }
            }
            // Played only on the non-null path, with the operation settings read at this moment.
            promptSoundPlayer.play(
                sound = DriverPromptSound.SettlementReady,
                operationSettings = operationSettings.value,
            )
        }
    } finally {
        // Runs on success, on a null result, on an exception and on cancellation; this function
        // never sets the flag to true.
        settlementEntrySubmitting.value = false
    }
}
