/*
 * Passes a frozen order's number, with the context and shared order and meter states, to
 * correctFrozenSettlementTraceForDisplay, which does the settlement correction.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.data.location.ServiceAutoMeterState

internal suspend fun correctFrozenSettlement(
    frozenOrder: com.welririx.driver.app.ActiveServiceOrder,
    context: Context,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
) {
    correctFrozenSettlementTraceForDisplay(context, activeOrder, serviceAutoMeterState, frozenOrder.orderNo)
}
