/*
 * Private callback that, when invoked, navigates navController to the route of
 * DriverDestination.Service.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

private class NavigateToServiceAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.Service.route)
    }
}
