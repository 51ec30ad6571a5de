/*
 * Adds a temporary charge to the active order through updateActiveOrder, which receives the order
 * state, sync repository and sync queue state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot

internal class TemporaryChargeAction(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
) : (String, Double) -> Unit {
    override fun invoke(label: String, amountYuan: Double) {
        // No auto meter is given, and each call builds a new transform and marker message from the
        // same label and amount, so both describe one charge.
        updateActiveOrder(
            activeOrderState = activeOrder,
            syncRepository = syncRepository,
            syncQueueState = syncQueue,
            autoMeter = null,
            transform = AddTemporaryChargeTransform(label, amountYuan),
            markerMessage = TemporaryChargeLabel(label, amountYuan),
        )
    }
}
