/*
 * Builds callbacks that navigate to the team center route, either as a function-type class or as a
 * factory-made lambda.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToTeamCenter(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate(DriverDestination.TeamCenter.route)
}

/**
 * Navigation runs only when the returned lambda is invoked, not when this factory is called.
 */
internal fun navigateToTeamCenter(navController: NavHostController) = {
    navController.navigate(DriverDestination.TeamCenter.route)
}
