/*
 * Handles the driver's tap to open the settlement screen. A shared submitting flag blocks repeat
 * taps. In a coroutine on the supplied scope, it prepares the active order for display, records a
 * diagnostic entry, navigates to the settlement route, starts the trip wrap-up in a child
 * coroutine and plays a ready sound. All UI state comes in as MutableState holders from the
 * caller, so this class reads and writes the same state the screens observe.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log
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
 * Implements () -> Unit so an instance can be passed wherever a click callback is expected.
 * currentDestination is captured at construction, so the logs and the preparation step see the
 * destination held when this instance was created.
 */
internal class SettlementEntryAction(
    private val currentDestination: NavDestination?,
    private val drawerScope: CoroutineScope,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val navController: NavHostController,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultOperationSettings: DriverOperationSettings,
    private val driverAccount: MutableState<DriverAccount>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val serviceRouteTrackFilterOrderNo: MutableState<String?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val operationSettings: MutableState<DriverOperationSettings>
) : () -> Unit {
    /**
     * 结算页入口：先准备结算数据，再导航到结算页，并在后台继续处理行程收尾。
     * 重复点击在提交期间会被忽略。
     */
    override fun invoke() {
        // The check runs on the calling thread before any coroutine starts. A second tap that
        // arrives while the first run is still in progress returns here and does not start a
        // second preparation and navigation.
        if (settlementEntrySubmitting.value) {
            Log.d("ThwServiceFinish", "onNavigateSettlement ignored: entry submitting")
            return
        }

        // The flag is set before launching rather than inside the coroutine. Otherwise two quick
        // taps could both pass the check before either coroutine had run.
        settlementEntrySubmitting.value = true
        // This value is used only in the log line below. The order that is actually settled is
        // whatever prepareSettlementForDisplay returns.
        val initialOrder = activeOrder.value
        Log.d(
            "ThwServiceFinish",
            "onNavigateSettlement received activeOrder=${initialOrder?.orderNo} route=${currentDestination?.route}"
        )
        drawerScope.launch {
            try {
                // The MutableState holders are passed themselves rather than their values, so
                // preparation can update order, meter, track, sync and diagnostics state in place.
                // Its return value decides whether the rest of the flow runs.
                val resolvedActiveOrder = prepareSettlementForDisplay(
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
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate
                )
                // A null result stops the flow before logging, navigating or playing a sound. The
                // finally block still clears the submitting flag, so the driver can tap again.
                if (resolvedActiveOrder == null) {
                    Log.w("ThwServiceFinish", "onNavigateSettlement aborted: activeOrder is null")
                    return@launch
                }
                // The entry is built from resolvedActiveOrder, so it records the order returned by
                // preparation rather than the one read at tap time.
                logDiagnostic(
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrder,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
                    level = DriverDiagnosticLevel.Info,
                    title = "进入结算页",
                    detail = "司机准备确认金额并发起收款。",
                    orderNo = resolvedActiveOrder.orderNo,
                    order = resolvedActiveOrder
                )
                Log.d("ThwServiceFinish", "navigate settlement route=${DriverDestination.Settlement.route}")
                // launchSingleTop stops a repeated navigate from stacking a second settlement
                // destination when settlement is already on top of the back stack.
                navController.navigate(DriverDestination.Settlement.route) { launchSingleTop = true }
                // Built from the resolved order plus the shared activeOrder and meter state
                // holders, so the wrap-up can write back into the state the settlement screen
                // reads.
                val finishTripForSettlement = SettlementSyncRoutine(
                    activeOrder = resolvedActiveOrder,
                    context = context,
                    activeOrderState = activeOrder,
                    serviceAutoMeterState = serviceAutoMeterState
                )
                // Launched as a child of this coroutine, so the sound, the log and the finally
                // block run without waiting for the wrap-up to finish. Cancelling drawerScope
                // cancels both coroutines.
                launch { finishTripForSettlement() }
                // The operationSettings value is read when the sound plays, not when this action
                // was constructed.
                promptSoundPlayer.play(
                    sound = DriverPromptSound.SettlementReady,
                    operationSettings = operationSettings.value
                )
                Log.d(
                    "ThwServiceFinish",
                    "navigate settlement requested currentRoute=${currentDestination?.route}"
                )
            } finally {
                // Runs after normal completion, after the null-order return, and when a step
                // throws or the coroutine is cancelled, so the entry never stays locked.
                settlementEntrySubmitting.value = false
            }
        }
    }
}
