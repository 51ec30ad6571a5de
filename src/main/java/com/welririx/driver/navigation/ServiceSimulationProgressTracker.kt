/*
 * Feeds navigation remaining-distance reports into the simulated progress state. When a report
 * yields a billing update, it applies that update to the active order. The progress state is
 * stored before the order is touched, so the next report builds on it whether or not billing
 * changes.
 */
package com.welririx.driver.navigation

import android.util.Log

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ActiveServicePhase

class ServiceSimulationProgressTracker(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
) : (Int, Long) -> Unit {
    override fun invoke(remainMeters: Int, epochMillis: Long) {
        val order = activeOrder.value
        // Reports are consumed only for an in-service order that isn't waiting, with simulation on
        // and navigation-driven runtime chosen for that order. Otherwise the report is dropped and
        // no state changes.
        if (
            order?.phase == ActiveServicePhase.InService &&
            !order.isWaitingActive &&
            serviceSimulationEnabled.value &&
            shouldUseNavigationDrivenRuntime(order)
        ) {
            val update = serviceSimulationProgressState.value.consumeProgress(
                remainMeters,
                epochMillis,
            )
            serviceSimulationProgressState.value = update.nextState
            Log.d(
                "ThwLocationFlow",
                "navigation_progress remain=${remainMeters}m deltaKm=${update.distanceDeltaKm} deltaMin=${update.serviceMinutesDelta} simulated=${serviceSimulationEnabled.value}",
            )
            // The order is rewritten only when the update asks for it. This leaves the order state
            // untouched on reports that move no billable distance or time.
            if (update.shouldApplyBillingUpdate) {
                activeOrder.value = applySimulatedNavigationProgressDelta(order, update)
            }
        }
    }
}
