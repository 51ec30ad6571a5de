/*
 * Weather-surcharge transform: it passes WeatherSurchargeBillingToggle to the order's adjust and
 * returns the order that adjust produces.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.adjust

internal object WeatherSurchargeOrderToggle : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder =
        order.adjust(WeatherSurchargeBillingToggle)
}
