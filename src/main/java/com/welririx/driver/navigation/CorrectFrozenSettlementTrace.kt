/*
 * Adapts a frozen order to the display trace correction routine, handing over the shared order and
 * auto-meter states plus the frozen order's number.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.location.ServiceAutoMeterState

internal suspend fun correctFrozenSettlementTrace(
    frozenOrder: ActiveServiceOrder,
    context: Context,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
) {
    // Only orderNo is taken from frozenOrder; its other fields are not used here.
    correctFrozenSettlementTraceForDisplay(
        context = context,
        activeOrderState = activeOrderState,
        serviceAutoMeterStateState = serviceAutoMeterStateState,
        orderNo = frozenOrder.orderNo,
    )
}
