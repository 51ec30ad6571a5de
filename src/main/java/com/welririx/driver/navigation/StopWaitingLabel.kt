/*
 * Supplies one fixed stop-waiting marker text, whatever order it receives.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

internal object StopWaitingLabel : (ActiveServiceOrder) -> String {
    override fun invoke(order: ActiveServiceOrder): String = "司机结束等待"
}
