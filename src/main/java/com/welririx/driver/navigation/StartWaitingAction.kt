/*
 * Starts the waiting timer on the active order. A single timestamp drives every step: the
 * auto-meter clears its pending waiting accumulator, the simulated navigation clock is aligned to
 * that instant, and the order first takes in the pending waiting time and then enters waiting. The
 * order change goes through updateActiveOrder with a marker that depends on the phase. After that,
 * an Info diagnostic is logged and the waiting prompt sound plays.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.startWaiting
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
import com.welririx.driver.data.location.clearPendingWaitingAccumulator

internal class StartWaitingAction(
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
) : () -> Unit {
    override fun invoke() {
        // Sharing billingNow keeps the meter, the simulation clock and the order agreed on the
        // same instant. Separate clock reads could differ by a few milliseconds.
        val billingNow = currentEpochMillis()
        // The snapshot is taken before clearing because the transform below needs the meter as it
        // was before clearPendingWaitingAccumulator ran.
        val meterSnapshot = serviceAutoMeterState.value
        serviceAutoMeterState.value = meterSnapshot.clearPendingWaitingAccumulator(timestamp = billingNow)
        serviceSimulationProgressState.value =
            serviceSimulationProgressState.value.alignProgressClock(
                timestamp = billingNow,
            )
        updateActiveOrder(
            activeOrderState = activeOrderState,
            syncRepository = syncRepository,
            syncQueueState = syncQueueState,
            autoMeter = null,
            transform = {
                materializePendingWaitingRuntime(
                    order = it,
                    serviceAutoMeterState = meterSnapshot,
                    nowEpochMillis = billingNow,
                ).startWaiting(
                    nowEpochMillis = billingNow,
                )
            },
            markerMessage = { updatedOrder ->
                when (updatedOrder.phase) {
                    ActiveServicePhase.InService -> "司机在服务中开启等待"
                    ActiveServicePhase.Waiting,
                    ActiveServicePhase.ToPickup,
                    -> "司机开始等待客户"
                }
            },
        )
        // Logging comes after the update, so the diagnostic receives state holders that already
        // hold the waiting order and the cleared meter.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            level = DriverDiagnosticLevel.Info,
            title = "开始等待",
            detail = "等待计时已开始。",
        )
        promptSoundPlayer.play(DriverPromptSound.StartWaiting, operationSettingsState.value)
    }
}
