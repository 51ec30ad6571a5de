package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.location.AndroidMileageRuntime
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Once an order is frozen for settlement, its recorded route is sent through the trace correction
 * so the settlement page draws the road-matched route. The correction replaces only the route; the
 * distance stays the ledger total, so the frozen fare is untouched. The query takes up to a few
 * seconds, so the result is written only while the same order is still the active one.
 */
internal suspend fun correctFrozenSettlementTraceForDisplay(
    context: Context,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    orderNo: String,
) {
    val order = activeOrderState.value?.takeIf { it.orderNo == orderNo } ?: return
    val correction = AndroidMileageRuntime.correctForSettlement(
        context = context,
        order = order,
        meterState = serviceAutoMeterStateState.value,
    ) ?: return
    if (activeOrderState.value?.orderNo != orderNo) return
    serviceAutoMeterStateState.value = correction.meterState
}
