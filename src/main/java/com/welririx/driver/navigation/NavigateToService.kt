/*
 * Moves to the service screen, using launchSingleTop to avoid a duplicate copy when that screen is
 * already at the top of the back stack.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToService(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.Service.route) { launchSingleTop = true }
    }
}
