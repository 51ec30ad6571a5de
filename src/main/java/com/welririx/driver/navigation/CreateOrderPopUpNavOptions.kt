/*
 * Navigation options that pop the back stack up to and including the CreateOrder route, then
 * launch single-top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object CreateOrderPopUpNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder): Unit {
        options.popUpTo(DriverDestination.CreateOrder.route, PopUpToInclusive)
        options.launchSingleTop = true
    }
}
