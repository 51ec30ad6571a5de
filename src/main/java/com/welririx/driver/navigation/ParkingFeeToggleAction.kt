/*
 * Toggles the parking fee on the active order as a no-argument callback. It passes the shared
 * order, repository and sync-queue states to updateActiveOrder, using ParkingFeeOrderToggle as the
 * transform and ParkingFeeLabel as the marker.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot

internal class ParkingFeeToggleAction(
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
) : () -> Unit {
    override fun invoke() {
        // autoMeter is null here, as it is in each of these update actions.
        updateActiveOrder(
            activeOrderState = activeOrderState,
            syncRepository = syncRepository,
            syncQueueState = syncQueueState,
            autoMeter = null,
            transform = ParkingFeeOrderToggle,
            markerMessage = ParkingFeeLabel,
        )
    }
}
