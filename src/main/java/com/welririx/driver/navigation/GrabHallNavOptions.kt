/*
 * Navigation options that pop the back stack through the grab hall route and avoid stacking
 * duplicates.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object GrabHallNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        // With inclusive set, the existing grab hall entry is also removed.
        options.popUpTo(DriverDestination.GrabHall.route) { inclusive = true }
        options.launchSingleTop = true
    }
}
