/*
 * Starts the service phase of an active order from a coroutine, reading and writing Compose
 * MutableState holders that the caller supplies. It first requires recording to be ready, and if
 * it is not, it logs a warning and leaves the order untouched. When recording is ready, it resets
 * the auto meter for the order and anchors it to a fresh location if one qualifies. It then
 * resyncs the route-track filter, resets simulated progress, logs the start and moves the active
 * order to the in-service phase through the sync repository. Finally it plays the start sound and,
 * for backend orders with an authenticated backend, submits the status change, clearing the
 * submitting flag on every exit path.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.currentEpochMillis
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.primeTrackingAnchor
import com.welririx.driver.data.location.resetServiceTracking
import com.welririx.driver.data.notification.DriverLocalNotifier

/**
 * Each MutableState passed here is updated in place, so the caller sees every step's result;
 * orderBeforeStart is handed to the helpers below as the override and forced order number instead
 * of the live activeOrder value.
 */
internal suspend fun submitServiceStart(
    orderBeforeStart: ActiveServiceOrder,
    promptSoundPlayer: DriverPromptSoundPlayer,
    environment: AppEnvironment,
    context: Context,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    recordingState: MutableState<DriverRecordingState>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    recordingPermissionGranted: MutableState<Boolean>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceRouteTrackFilter: DriverRouteTrackFilter,
    serviceRouteTrackFilterOrderNo: MutableState<String?>,
    serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    syncRepository: DriverOrderSyncRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    operationSettings: MutableState<DriverOperationSettings>,
    driverAccount: MutableState<DriverAccount>,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    backendRepository: LegacyDriverBackendRepository,
    serviceStartSubmitting: MutableState<Boolean>,
) {
    try {
        // activeOrderOverride makes the recording check work against orderBeforeStart rather than
        // whatever activeOrder currently holds.
        val recordingReady = ensureRecordingStartedBeforeService(
            context = context,
            storage = recordingStorage,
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
            activeOrderOverride = orderBeforeStart,
        )
        Log.d(
            "ThwServiceFinish",
            "startService recordingReady=$recordingReady order=${orderBeforeStart.orderNo}",
        )
        // Returning here happens before any meter, filter, simulation or order state is changed,
        // so a blocked start leaves them as they were; the finally block still clears the
        // submitting flag.
        if (!recordingReady) {
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                level = DriverDiagnosticLevel.Warning,
                title = "开始服务被拦截",
                detail = "服务前置准备未完成，订单仍停留在等待客户阶段。",
                orderNo = orderBeforeStart.orderNo,
                order = orderBeforeStart,
            )
            return
        }
        // This one timestamp feeds both the freshness check below and startServiceOrder, so the
        // anchor test and the start time applied to the order agree.
        val serviceStartedAt = currentEpochMillis()
        // Captured before the reset a few lines down overwrites serviceAutoMeterState;
        // startServiceOrder later receives this pre-reset waiting-phase state.
        val serviceStartMeterState = serviceAutoMeterState.value
        // The live service snapshot is tried first and the last successful one second, and the
        // first for which freshServiceStartAnchor returns non-null wins. For example, if the live
        // snapshot is null but the last successful one qualifies, that one anchors the track; if
        // neither qualifies, the result is null.
        val serviceFreshSnapshot = listOf(
            serviceLocationSnapshot.value,
            lastSuccessfulLocationSnapshot.value,
        ).firstNotNullOfOrNull { snapshot ->
            snapshot?.let { freshServiceStartAnchor(it, serviceStartedAt) }
        }
        // With no qualifying snapshot, primeTrackingAnchor receives null coordinate, timestamp and
        // accuracy, and the diagnostic detail below reports that it is waiting for a first valid
        // GPS point.
        val serviceStartAutoMeterState = serviceAutoMeterState.value.resetServiceTracking(
            orderNo = orderBeforeStart.orderNo,
        ).primeTrackingAnchor(
            coordinate = serviceFreshSnapshot?.coordinate,
            timestampEpochMillis = serviceFreshSnapshot?.updatedAtEpochMillis,
            accuracyMeters = serviceFreshSnapshot?.accuracyMeters,
        )
        // The new state is published here and also passed as autoMeterOverride together with
        // forceOrderNo, so the filter sync works from this order and this exact meter state.
        serviceAutoMeterState.value = serviceStartAutoMeterState
        syncServiceRouteTrackFilter(
            routeTrackFilter = serviceRouteTrackFilter,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
            forceOrderNo = orderBeforeStart.orderNo,
            autoMeterOverride = serviceStartAutoMeterState,
            directSample = true,
        )
        // Simulated navigation progress is reset so it does not carry over into the new service
        // leg.
        serviceSimulationProgressState.value = serviceSimulationProgressState.value.resetProgress()
        // Which detail text is logged depends only on whether a fresh anchor coordinate was found
        // above.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Info,
            title = "开始服务",
            detail = if (serviceFreshSnapshot?.coordinate != null) {
                "已写入服务起点锚点，订单进入正式服务阶段。"
            } else {
                "暂无合格实时定位，等待首个有效 GPS 点作为服务轨迹起点。"
            },
        )
        // The transform returns an order that is already InService unchanged, so repeating this
        // call does not apply startServiceOrder a second time; otherwise startServiceOrder runs
        // with the captured meter state and the shared timestamp.
        updateActiveOrder(
            activeOrderState = activeOrder,
            syncRepository = syncRepository,
            syncQueueState = syncQueue,
            autoMeter = null,
            transform = { order ->
                if (order.phase == ActiveServicePhase.InService) {
                    order
                } else {
                    startServiceOrder(waitingMeterState = serviceStartMeterState, now = serviceStartedAt)(order)
                }
            },
            markerMessage = { "司机开始服务" },
        )
        Log.d(
            "ThwServiceFinish",
            "startService updated activeOrder=${activeOrder.value?.orderNo} phase=${activeOrder.value?.phase}",
        )
        // The sound plays once the order update has run, whether or not the backend submission
        // below takes place.
        promptSoundPlayer.play(DriverPromptSound.StartService, operationSettings.value)
        // activeOrder is read after the update, so the submitted order is the transformed one.
        // Submission is skipped entirely when the order has no backendOrderId or when
        // canUseAuthenticatedBackend returns false.
        activeOrder.value
            ?.takeIf { it.backendOrderId != null && canUseAuthenticatedBackend(environment, driverAccount.value) }
            ?.let { order ->
                // Backend status submission failures are ignored.
                runCatching {
                    // A fresh timestamp taken at submission time, separate from serviceStartedAt.
                    val occurredAt = currentEpochMillis()
                    val terminalId = order.gaodeTerminalId
                    val trackId = order.gaodeTrackId
                    // Sends runtime status 3L with the order's gaode terminal and track ids,
                    // passing the runtime sync repair repository and its task state for recovery.
                    submitOrderStatusWithRecovery(
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        driverAccountState = driverAccount,
                        localNotifier = localNotifier,
                        runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                        environment = environment,
                        backendRepository = backendRepository,
                        activeOrder = order,
                        nextRuntimeStatus = 3L,
                        occurredAtEpochMillis = occurredAt,
                        gaodeTerminalId = terminalId,
                        gaodeTrackId = trackId,
                    )
                }
            }
    } finally {
        Log.d("ThwServiceFinish", "startService submitting=false order=${orderBeforeStart.orderNo}")
        // Runs on every exit, including the early return above, a thrown exception or coroutine
        // cancellation, so the flag never stays true once this call returns or throws.
        serviceStartSubmitting.value = false
    }
}
