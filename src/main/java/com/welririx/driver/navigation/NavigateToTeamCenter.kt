package com.welririx.driver.navigation

import androidx.navigation.NavHostController

/**
 * Navigation callback that pushes TeamCenter with no pop-up or single-top options.
 */
internal class NavigateToTeamCenter(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate(DriverDestination.TeamCenter.route)
}
