/*
 * Navigation options that pop CreateOrder and everything above it, then launch single-top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private val CreateOrderNavigationRetry: NavOptionsBuilder.() -> Unit = {
    popUpTo(DriverDestination.CreateOrder.route, PopUpToInclusive)
    launchSingleTop = true
}
