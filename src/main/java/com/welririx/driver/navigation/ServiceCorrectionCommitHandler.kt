/*
 * Applies a committed correction swipe to the active service order, changing either the traveled
 * distance or the waiting duration. Each commit is first checked against the gesture ledger for
 * the current order number, and a rejected commit is only logged. A distance commit runs in a
 * coroutine on the drawer scope: it gets a new meter state and total from the mileage runtime,
 * writes both back, then records a diagnostic. A waiting commit runs synchronously and measures
 * the waiting duration at one instant before and after the change, so the diagnostic can report
 * both values.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.adjust
import com.welririx.driver.app.adjustWaitingDurationMinutes
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.waitingDurationMillisAt
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.AndroidMileageRuntime
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceCorrectionGestureCommit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the one-argument function type, so an instance can be passed directly wherever a
 * commit callback is expected; all the state it reads and writes comes in through the constructor.
 */
internal class ServiceCorrectionCommitHandler(
    private val serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    private val drawerScope: CoroutineScope,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val context: Context,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
) : (ServiceCorrectionGestureCommit) -> Unit {
    /**
     * Distance takes precedence: if a commit carries both deltas, only the distance one is
     * applied. If it carries neither, the ledger still accepts the gesture but nothing else
     * happens.
     */
    override fun invoke(commit: ServiceCorrectionGestureCommit) {
        // Returning here, before the ledger is consulted, means a gesture that arrives with no
        // active order is not recorded and will not count as a duplicate later.
        val order = activeOrderState.value ?: return
        // Each gesture is applied at most once per order.
        if (!serviceCorrectionGestureLedger.accept(order.orderNo, commit.gestureId)) {
            Log.w(
                "ThwLocationFlow",
                "duplicate_correction_gesture ignored order=${order.orderNo} gestureId=${commit.gestureId}",
            )
            return
        }
        if (commit.distanceDeltaKm != null) {
            drawerScope.launch {
                // The order is read again inside the coroutine because it may have been replaced
                // or cleared after the ledger check; if it is gone, no state changes.
                val latestOrder = activeOrderState.value ?: return@launch
                // The delta is converted from kilometres to metres, so a swipe of -0.3 km becomes
                // -300.0 m. A null result ends the coroutine before any state is written.
                val update = AndroidMileageRuntime.applyManualAdjustment(
                    context = context,
                    order = latestOrder,
                    meterState = serviceAutoMeterState.value,
                    deltaMeters = commit.distanceDeltaKm * 1000.0,
                ) ?: return@launch
                // The meter state is stored before the order is updated. The order's traveled
                // distance is then set to the runtime's total, not incremented by the delta.
                serviceAutoMeterState.value = update.meterState
                updateActiveOrder(
                    activeOrderState = activeOrderState,
                    syncRepository = syncRepository,
                    syncQueueState = syncQueueState,
                    autoMeter = null,
                    transform = { current ->
                        current.adjust { runtime -> runtime.copy(traveledDistanceKm = update.totalDistanceKm) }
                    },
                    markerMessage = { "司机端滑动更新里程纠偏" },
                )
                // The order logged here is read after updateActiveOrder returns, not taken from
                // the latestOrder snapshot above.
                logDiagnostic(
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrderState,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    level = DriverDiagnosticLevel.Info,
                    title = "里程滑动纠偏",
                    detail = listOf(
                        "gestureId=${commit.gestureId}",
                        "deltaKm=${commit.distanceDeltaKm}",
                        "totalKm=${update.totalDistanceKm}",
                    ).joinToString(" "),
                    order = activeOrderState.value,
                )
            }
        } else if (commit.waitingDeltaMinutes != null) {
            // The before reading, the adjustment and the after reading all use this one timestamp,
            // so the logged difference comes only from the delta and not from time passing between
            // calls.
            val now = currentEpochMillis()
            // These stay 0 if the transform lambda never runs, and the diagnostic then reports
            // zero for both.
            var beforeMillis = 0L
            var afterMillis = 0L
            updateActiveOrder(
                activeOrderState = activeOrderState,
                syncRepository = syncRepository,
                syncQueueState = syncQueueState,
                autoMeter = null,
                transform = { current ->
                    beforeMillis = current.waitingDurationMillisAt(now)
                    current.adjustWaitingDurationMinutes(
                        deltaMinutes = commit.waitingDeltaMinutes,
                        nowEpochMillis = now,
                    ).also { updated ->
                        afterMillis = updated.waitingDurationMillisAt(now)
                    }
                },
                markerMessage = { "司机端滑动更新等待时长" },
            )
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
                level = DriverDiagnosticLevel.Info,
                title = "等待时长滑动纠偏",
                detail = listOf(
                    "gestureId=${commit.gestureId}",
                    "beforeMillis=$beforeMillis",
                    "deltaMinutes=${commit.waitingDeltaMinutes}",
                    "afterMillis=$afterMillis",
                ).joinToString(" "),
                order = activeOrderState.value,
            )
        }
    }
}
