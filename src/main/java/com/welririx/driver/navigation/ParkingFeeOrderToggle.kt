/*
 * Parking-fee transform for updateActiveOrder: it calls the order's toggleParkingFee and returns
 * that result unchanged.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.toggleParkingFee

internal object ParkingFeeOrderToggle : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder = order.toggleParkingFee()
}
