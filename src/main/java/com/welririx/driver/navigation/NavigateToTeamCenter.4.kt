package com.welririx.driver.navigation

import androidx.navigation.NavHostController

/**
 * Returns a click handler; invoking it opens the team center route.
 */
internal fun navigateToTeamCenter(navController: NavHostController) = {
    navController.navigate(DriverDestination.TeamCenter.route)
}
