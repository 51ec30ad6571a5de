/*
 * Binds a timestamp once, so every order passed in has its waiting stopped at that instant.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.stopWaiting

internal class StopWaitingUpdate(
    private val now: Long
) : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder = order.stopWaiting(now)
}
