/*
 * Handles the driver's arrival at the pickup point as a no-argument callback. It clears the
 * auto-meter's billing accumulators, logs an Info diagnostic, moves the shared active order
 * through markArrived and hands that change to the sync repository, then plays the waiting prompt
 * sound. If the order is tied to a backend order and the environment accepts the current account,
 * it also reports a new runtime status from a coroutine, so invoke returns before any backend work
 * finishes. All shared state lives in the MutableState holders passed in, and their values are
 * read when the action runs.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.markArrived
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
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
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.resetBillingAccumulators
import com.welririx.driver.data.notification.DriverLocalNotifier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * currentDestination is captured when the action is built, so the diagnostic reports that
 * destination even if navigation has moved on by the time invoke runs.
 */
internal class ArriveAtPickupAction(
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val backendRepository: LegacyDriverBackendRepository,
) : () -> Unit {
    override fun invoke() {
        // The reset meter is written back before logging and before the order update, so both
        // helpers receive a state holder that already has the cleared accumulators.
        val autoMeter = serviceAutoMeterState.value.resetBillingAccumulators()
        serviceAutoMeterState.value = autoMeter
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            level = DriverDiagnosticLevel.Info,
            title = "到达预约地",
            detail = "订单已切换到等待客户阶段。",
        )
        // markArrived produces the new order and the marker text is the same for every order; no
        // autoMeter value is supplied to this update.
        updateActiveOrder(
            activeOrderState = activeOrderState,
            syncRepository = syncRepository,
            syncQueueState = syncQueueState,
            autoMeter = null,
            transform = { it.markArrived() },
            markerMessage = { "司机已到预约点" },
        )
        promptSoundPlayer.play(DriverPromptSound.StartWaiting, operationSettingsState.value)
        // The backend report is skipped in three cases: no active order remains after the update,
        // the order has no backendOrderId, or the environment rejects the current driver account.
        activeOrderState.value?.let { activeOrder ->
            if (activeOrder.backendOrderId != null && environment.canUseAuthenticatedBackend(driverAccountState.value)) {
                // The coroutine is bound to drawerScope. runCatching catches any exception from
                // the submission inside the coroutine, so it never reaches the scope.
                drawerScope.launch {
                    runCatching {
                        // The order is read again inside the coroutine, so the latest version is
                        // submitted rather than the one checked above. If the order was cleared in
                        // the meantime, nothing is sent.
                        activeOrderState.value?.let { latestActiveOrder ->
                            submitOrderStatusWithRecovery(
                            activeOrder = latestActiveOrder,
                            nextRuntimeStatus = 2L,
                            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                            driverAccountState = driverAccountState,
                            localNotifier = localNotifier,
                            runtimeSyncRepairTasksState = runtimeSyncRepairTasksState,
                            environment = environment,
                            backendRepository = backendRepository,
                        )
                        }
                    }
                }
            }
        }
    }
}
