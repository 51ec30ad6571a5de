/*
 * Supplies fixed marker text for weather-surcharge toggles, whatever order is passed in.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder

internal object WeatherSurchargeLabel : (ActiveServiceOrder) -> String {
    override fun invoke(order: ActiveServiceOrder): String = "司机端切换天气附加费"
}
