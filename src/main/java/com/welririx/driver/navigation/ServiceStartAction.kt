/*
 * Returns an order transformer whose meter state and timestamp are captured when it is built, not
 * when it is applied; the same now is passed to both steps.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.startService
import com.welririx.driver.data.location.ServiceAutoMeterState

internal fun startServiceOrder(
    waitingMeterState: ServiceAutoMeterState,
    now: Long,
): (ActiveServiceOrder) -> ActiveServiceOrder = { order ->
    // 先把待结算的等候计时落到订单上，再切换为服务中。
    materializePendingWaitingRuntime(order, waitingMeterState, now).startService(now)
}
