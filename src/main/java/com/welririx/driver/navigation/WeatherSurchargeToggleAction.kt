/*
 * Toggles the weather surcharge on the active order as a no-argument callback. It passes the
 * shared order, repository and sync-queue states to updateActiveOrder, with
 * WeatherSurchargeOrderToggle as the transform and WeatherSurchargeLabel as the marker.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot

internal class WeatherSurchargeToggleAction(
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
) : () -> Unit {
    override fun invoke() {
        // autoMeter stays null; the order change comes through WeatherSurchargeOrderToggle.
        updateActiveOrder(
            activeOrderState = activeOrderState,
            syncRepository = syncRepository,
            syncQueueState = syncQueueState,
            autoMeter = null,
            transform = WeatherSurchargeOrderToggle,
            markerMessage = WeatherSurchargeLabel,
        )
    }
}
