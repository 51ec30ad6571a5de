/*
 * Handles the driver's start-service tap as a no-argument callback that either begins service for
 * the active order or, when that order is already in service, opens settlement instead. Both paths
 * read the shared Compose state in activeOrder. Each path guards against repeat taps with its own
 * MutableState flag, settlementEntrySubmitting or serviceStartSubmitting, which is set before
 * launching on drawerScope and cleared when that coroutine finishes. The start work itself is
 * delegated to submitServiceStart, which receives most of the constructor's dependencies. This
 * class only picks the branch, logs, records diagnostics on failure and shows a
 * FlowFeedbackNotice.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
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
 * Captures every state holder and repository that submitServiceStart needs once, at construction,
 * so the instance can be passed wherever a () -> Unit click handler is expected.
 * currentDestination is a snapshot taken when the action is built and is not re-read, so the route
 * recorded on failure is the destination at construction time.
 */
internal class ServiceStartRequestAction(
    private val drawerScope: CoroutineScope,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val settlementEntrySubmitting: MutableState<Boolean>,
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
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val serviceStartSubmitting: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingState: MutableState<DriverRecordingState>,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val backendRepository: LegacyDriverBackendRepository,
) : () -> Unit {
    // Only reads state, logs and launches coroutines, so it returns at once. All suspending work
    // and all failure handling run inside the launched coroutines.
    override fun invoke() {
                // Read once so the phase check, the null check and the order handed to
                // submitServiceStart all refer to the same snapshot, even if activeOrder changes
                // while the coroutine runs.
                val current = activeOrder.value
                // An order already in service is sent on to settlement instead of being started again.
                if (current?.phase == ActiveServicePhase.InService) {
                    // Logged under the same tag as the start path, so every outcome of a tap can
                    // be followed with one log filter.
                    Log.d(
                        "ThwServiceFinish",
                        "startService redirected to settlement order=${current.orderNo} phase=${current.phase}",
                    )
                    // Repeat taps while a settlement navigation is pending are dropped. The flag
                    // is set synchronously before launch, so a second tap in the same frame
                    // already sees true.
                    if (!settlementEntrySubmitting.value) {
                        settlementEntrySubmitting.value = true
                        drawerScope.launch {
                            runCatching {
                                navController.navigate(DriverDestination.Settlement.route) {
                                    // launchSingleTop keeps a second Settlement entry off the back
                                    // stack when settlement is already on top.
                                    launchSingleTop = true
                                }
                            }.onSuccess {
                                // The settlement prompt sound plays only after navigate returns
                                // without throwing, and it uses the current operation settings
                                // value.
                                promptSoundPlayer.play(DriverPromptSound.SettlementReady, operationSettings.value)
                            }.onFailure { error ->
                                val failureMessage = error.message ?: "进入计费页面失败"
                                // activeOrder is re-read here instead of using current, so the
                                // diagnostic reflects the order at failure time, which may be null
                                // and then yields null ids and an empty phase.
                                val order = activeOrder.value
                                swallowDiagnosticPersistenceFailure(failureMessage) {
                                    diagnosticsRepository.recordEvent(
                                        context = context,
                                        severity = "error",
                                        category = "navigation",
                                        message = failureMessage,
                                        orderId = order?.backendOrderId,
                                        orderNo = order?.orderNo,
                                        driverId = null,
                                        detail = error.toString(),
                                        details = mapOf(
                                            "route" to DriverDestination.Settlement.route,
                                            "phase" to (order?.phase?.name ?: ""),
                                            "throwableClass" to error::class.java.name,
                                            "throwableMessage" to (error.message ?: ""),
                                        ),
                                    )
                                }
                                // Shows the failure to the driver. The flag is still reset
                                // afterwards by the also block.
                                flowFeedbackNotice.value = FlowFeedbackNotice(title = "进入计费失败", message = failureMessage)
                            }.also {
                                // also runs after either outcome, so the flag is cleared whether
                                // navigation succeeded or failed, and the next tap can try again.
                                settlementEntrySubmitting.value = false
                            }
                        }
                    }
                    // Keeps the in-service branch from falling through to the start logic below,
                    // even when the tap was dropped because settlement entry was already
                    // submitting.
                    return
                }
                // With no active order there is nothing to start, and a second request is dropped
                // while a previous start is still submitting. For example, on a double tap the
                // first call sets the flag, so the second call logs "ignored" and returns.
                if (current == null || serviceStartSubmitting.value) {
                    Log.d(
                        "ThwServiceFinish",
                        "startService ignored activeOrder=${current?.orderNo} submitting=${serviceStartSubmitting.value}",
                    )
                    return
                }
                Log.d(
                    "ThwServiceFinish",
                    "startService requested order=${current.orderNo} phase=${current.phase}",
                )
                // Set before launch so the guard above blocks re-entry at once. It is cleared at
                // the end of the runCatching block on success or in onFailure, not in a finally.
                serviceStartSubmitting.value = true
                drawerScope.launch {
                    runCatching {
                        // serviceStartSubmitting itself is passed along with the rest of the
                        // shared state, so submitServiceStart also has access to the flag while it
                        // works.
                        submitServiceStart(
                            orderBeforeStart = current,
                            promptSoundPlayer = promptSoundPlayer,
                            environment = environment,
                            context = context,
                            recordingStorage = recordingStorage,
                            recordingState = recordingState,
                            flowFeedbackNotice = flowFeedbackNotice,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            recordingPermissionGranted = recordingPermissionGranted,
                            serviceLocationSnapshot = serviceLocationSnapshot,
                            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                            serviceRouteTrackFilter = serviceRouteTrackFilter,
                            serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
                            serviceSimulationProgressState = serviceSimulationProgressState,
                            syncRepository = syncRepository,
                            syncQueue = syncQueue,
                            operationSettings = operationSettings,
                            driverAccount = driverAccount,
                            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                            localNotifier = localNotifier,
                            runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                            backendRepository = backendRepository,
                            serviceStartSubmitting = serviceStartSubmitting,
                        )
                        // Logs activeOrder after the call, so the order number and phase shown are
                        // whatever submitServiceStart left in the shared state, not the values
                        // from current.
                        Log.d("ThwServiceFinish", "startService result order=${activeOrder.value?.orderNo} phase=${activeOrder.value?.phase}")
                        // submitServiceStart has written the started order, phase included,
                        // and played the start prompt before the flag is released.
                        serviceStartSubmitting.value = false
                    }.onFailure { error ->
                        val failureMessage = error.message ?: "服务动作推进失败"
                        // Falls back to a fixed message when the throwable has none. That same
                        // text feeds the log, the diagnostic event, the lifecycle trace and the
                        // notice.
                        Log.e("ThwServiceFinish", "startService failed message=$failureMessage", error)
                        swallowDiagnosticPersistenceFailure(failureMessage) {
                            // Uses current, the snapshot taken before the launch, for the order
                            // ids and phase, because the failure concerns the order the tap was
                            // made for.
                            diagnosticsRepository.recordEvent(
                                context = context,
                                severity = "error",
                                category = "service",
                                message = failureMessage,
                                orderId = current.backendOrderId,
                                orderNo = current.orderNo,
                                driverId = null,
                                detail = error.toString(),
                                details = mapOf(
                                    "action" to "start",
                                    "phase" to current.phase.name,
                                    "throwableClass" to error::class.java.name,
                                    "throwableMessage" to (error.message ?: ""),
                                ),
                            )
                            // The lifecycle trace is written only when currentDestination and its
                            // route are both non-null; otherwise it is skipped. It sits inside the
                            // outer block after recordEvent, so it is reached only if recordEvent
                            // returns normally.
                            swallowDiagnosticPersistenceFailure(failureMessage) {
                                currentDestination?.route?.let { route ->
                                orderLifecycleTraceRepository.recordUiDecision(
                                    context = context,
                                    flow = DriverLifecycleFlow.Service,
                                    orderNo = current.orderNo,
                                    eventName = "startService",
                                    stage = "failure",
                                    entrySource = "service-start",
                                    decisionState = "blocked",
                                    decisionReason = failureMessage,
                                    phaseBefore = current.phase.name,
                                    currentRoute = route,
                                    details = mapOf(
                                        "action" to "start",
                                    ),
                                )
                                }
                            }
                        }
                        // Set after the diagnostic writes. Together with the flag reset on the
                        // next line, this lets the driver read the failure and tap start again.
                        flowFeedbackNotice.value = FlowFeedbackNotice(title = "开始服务失败", message = failureMessage)
                        serviceStartSubmitting.value = false
                    }
                }
    }
}
