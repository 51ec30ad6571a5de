/*
 * Navigation options that pop back to the orders route while keeping it, and launch the target
 * single-top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object ThwDriverAppOrdersNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(DriverDestination.Orders.route) { inclusive = false }
        builder.launchSingleTop = true
    }
}
