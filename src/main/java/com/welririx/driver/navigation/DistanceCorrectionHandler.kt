/*
 * Applies a driver's manual distance correction to the active order in a coroutine. The kilometre
 * delta is converted to metres and handed to AndroidMileageRuntime together with the current meter
 * state. The update it returns is written back in two places: the shared meter state, and the
 * active order through updateActiveOrder. updateActiveOrder uses ManualDistanceOrderAdjustment for
 * the order change and DistanceCorrectionLabel for the marker text.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.location.AndroidMileageRuntime
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DistanceCorrectionHandler(
    private val drawerScope: CoroutineScope,
    private val context: Context,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
) : (Double) -> Unit {
    /**
     * Returns at once; the work runs later in drawerScope, so callers cannot wait on the result.
     */
    override fun invoke(deltaKm: Double) {
        drawerScope.launch {
            // With no active order, the correction is dropped silently.
            val order = activeOrder.value ?: return@launch
            val currentMeterState = serviceAutoMeterState.value
            // A delta of 0.3 km becomes 300.0 metres; negative deltas pass through unchanged in
            // sign.
            val update = AndroidMileageRuntime.applyManualAdjustment(
                context = context,
                order = order,
                meterState = currentMeterState,
                deltaMeters = deltaKm * 1000.0,
            ) ?: return@launch
            // The meter state is stored before the order is rewritten, so both reflect the same
            // update.
            serviceAutoMeterState.value = update.meterState
            updateActiveOrder(
                activeOrderState = activeOrder,
                syncRepository = syncRepository,
                syncQueueState = syncQueue,
                autoMeter = null,
                transform = ManualDistanceOrderAdjustment(update),
                markerMessage = DistanceCorrectionLabel,
            )
            Log.d("ThwLocationFlow", "manual_distance_correction deltaKm=$deltaKm totalKm=${update.totalDistanceKm}")
        }
    }
}
