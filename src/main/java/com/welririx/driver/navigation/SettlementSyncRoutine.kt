package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.location.AndroidMileageRuntime
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Finishes the trip's track once the settlement page is open: the ledger's points are corrected
 * against the map, and the corrected route replaces the meter's. The distance stays the ledger's
 * total. The correction may take seconds, so it runs after navigating; its result is written back
 * only while the order it was made for is still the active one.
 */
internal class SettlementSyncRoutine(
    private val activeOrder: ActiveServiceOrder,
    private val context: Context,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Null when the ledger did not start with the service, has too few points, or the map
        // service gave no answer in time: the meter keeps its own route then.
        val correction = AndroidMileageRuntime.correctForSettlement(
            context = context,
            order = activeOrder,
            meterState = serviceAutoMeterState.value,
        ) ?: return
        if (activeOrderState.value?.orderNo != activeOrder.orderNo) return
        serviceAutoMeterState.value = correction.meterState
    }
}
