/*
 * Navigates to the team center route whenever this no-argument callback is invoked.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class OpenTeamCenter(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.TeamCenter.route)
    }
}
