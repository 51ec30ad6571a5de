/*
 * Keeps an active order's billing live by recomputing its runtime context and billing result from
 * the meter and simulated navigation state. A produced clock ticks while an order is present. The
 * producer restarts when the order number, phase, or waiting or service start time changes. Each
 * tick, or a change to the order or either state, rebuilds the snapshot and recalculates the bill.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.navigation.SimulatedNavigationProgressState
import com.welririx.driver.navigation.buildLiveBillingSnapshot
import com.welririx.driver.pricing.domain.BillingEngine
import kotlinx.coroutines.delay

@Composable
fun rememberLiveAuthoritativeOrder(
    order: ActiveServiceOrder?,
    serviceAutoMeterState: ServiceAutoMeterState,
    serviceSimulationProgressState: SimulatedNavigationProgressState
): ActiveServiceOrder? {
    val nowEpochMillis by produceState(initialValue = currentEpochMillis(), order?.orderNo, order?.phase, order?.waitingStartedAtEpochMillis, order?.serviceStartedAtEpochMillis) {
        // The captured order is fixed for this producer, so a null order keeps the initial time
        // and never loops.
        while (order != null) {
            val now = currentEpochMillis()
            value = now
            // Wait until the next full second so the clock ticks on second boundaries.
            delay((1_000L - (now % 1_000L)).coerceIn(16L, 1_000L))
        }
    }
    return remember(order, serviceAutoMeterState, serviceSimulationProgressState, nowEpochMillis) {
        order?.let { activeOrder ->
            val liveSnapshot = buildLiveBillingSnapshot(activeOrder, serviceAutoMeterState, serviceSimulationProgressState, nowEpochMillis)
            // The previous billing result is replaced by one calculated from the fresh runtime.
            activeOrder.copy(runtimeContext = liveSnapshot.runtime, billingResult = BillingEngine.calculate(activeOrder.billingTemplate, liveSnapshot.runtime))
        }
    }
}
