/*
 * Pops CreateOrder inclusively, then launches single-top so no duplicate stacks up.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private val CreateOrderNavigation: NavOptionsBuilder.() -> Unit = {
    popUpTo(DriverDestination.CreateOrder.route, PopUpToInclusive)
    launchSingleTop = true
}
