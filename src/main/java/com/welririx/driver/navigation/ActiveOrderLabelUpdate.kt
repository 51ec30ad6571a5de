/*
 * Adds a labelled temporary charge to the active service order. It works as a (String, Double) ->
 * Unit callback and passes its shared order, repository and sync-queue states to
 * updateActiveOrder, with no auto meter.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot

internal class ActiveOrderLabelUpdate(
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
) : (String, Double) -> Unit {
    /**
     * The same label and value build both the transform and its marker message, so the two always
     * name one charge.
     */
    override fun invoke(label: String, value: Double) {
        updateActiveOrder(
            activeOrderState = activeOrderState,
            syncRepository = syncRepository,
            syncQueueState = syncQueueState,
            autoMeter = null,
            transform = AddTemporaryChargeTransform(label, value),
            markerMessage = TemporaryChargeLabel(label, value),
        )
    }
}
