/*
 * Supplies fixed marker text for parking-fee toggles; the order argument is never read.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

internal object ParkingFeeLabel : (ActiveServiceOrder) -> String {
    override fun invoke(order: ActiveServiceOrder): String = "司机端切换停车费"
}
