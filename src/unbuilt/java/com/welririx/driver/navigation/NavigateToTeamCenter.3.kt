/*
 * Callback object that, when invoked, navigates the held controller to the team center route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToTeamCenter(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.TeamCenter.route)
    }
}
