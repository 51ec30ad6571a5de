/*
 * Navigates to the service destination search route, with launchSingleTop so a second copy is not
 * pushed when that route is already on top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

class NavigateToServiceSearch(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.ServiceDestinationSearch.route) {
            launchSingleTop = true
        }
    }
}
