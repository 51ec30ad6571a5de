/*
 * Navigates to the profile route with launchSingleTop, so repeated taps don't push a second
 * profile entry onto the back stack.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToProfileAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.Profile.route) {
            launchSingleTop = true
        }
    }
}
