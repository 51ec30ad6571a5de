/*
 * Turns an active service order into its arrived state by calling markArrived on it.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.markArrived

private object ArrivedOrderAction : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder) = order.markArrived()
}
