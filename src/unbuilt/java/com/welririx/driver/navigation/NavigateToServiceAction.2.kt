/*
 * Navigates to the service route with single-top options, so a service screen already on top isn't
 * duplicated.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToServiceAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.Service.route, SingleTopNavOptions)
    }
}
