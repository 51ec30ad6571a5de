/*
 * Stops the waiting timer on the active order when invoked as a no-argument callback. One
 * timestamp aligns the billing meter and simulated progress, then drives StopWaitingUpdate on the
 * order, which updateActiveOrder also hands to sync. It then logs an Info diagnostic and plays the
 * stop-waiting sound.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.alignBillingClock

/**
 * Implements () -> Unit so an instance can be passed straight to a callback slot; every field is a
 * constructor parameter, so it holds no other state.
 */
internal class StopWaitingAction(
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val operationSettings: MutableState<DriverOperationSettings>,
) : () -> Unit {
    override fun invoke() {
        // A single clock read shared by every step, so the meter, progress and order update all
        // agree on the same instant.
        val nowMillis = currentEpochMillis()
        serviceAutoMeterState.value = serviceAutoMeterState.value.alignBillingClock(nowMillis)
        // Passing false for resetDistanceBaseline moves only the clock and leaves the distance
        // baseline alone.
        serviceSimulationProgressState.value = serviceSimulationProgressState.value.alignProgressClock(
            timestamp = nowMillis,
            resetDistanceBaseline = false,
        )
        // autoMeter is null, so the order change comes only from StopWaitingUpdate, tagged with
        // StopWaitingLabel.
        updateActiveOrder(
            activeOrderState = activeOrder,
            syncRepository = syncRepository,
            syncQueueState = syncQueue,
            autoMeter = null,
            transform = StopWaitingUpdate(nowMillis),
            markerMessage = StopWaitingLabel,
        )
        // Runs after the update, so the log sees order and meter state as they stand once waiting
        // has stopped.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Info,
            title = "结束等待",
            detail = "等待计时已停止，已累计等待时长。",
        )
        // operationSettings.value is read at call time, so the latest settings govern the prompt.
        promptSoundPlayer.play(
            sound = DriverPromptSound.StopWaiting,
            operationSettings = operationSettings.value,
        )
    }

}
