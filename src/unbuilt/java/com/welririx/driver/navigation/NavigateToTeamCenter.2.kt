/*
 * Navigates to the team center route when invoked, passed around as a no-argument callback.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToTeamCenter(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.TeamCenter.route)
    }
}
