/*
 * Navigation options that clear the back stack through the grab hall route, inclusive, and launch
 * the target single-top so it is not stacked twice.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object ThwDriverAppNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigateOptions: NavOptionsBuilder) {
        navigateOptions.apply {
            popUpTo(
                DriverDestination.GrabHall.route
            ) {
                inclusive = true
            }
            launchSingleTop = true
        }
    }
}
