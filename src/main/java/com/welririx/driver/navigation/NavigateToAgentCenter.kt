/*
 * Builds a lambda that, once called, navigates to the agent center.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun navigateToAgentCenter(navController: NavHostController) = {
    navController.navigate(DriverDestination.AgentCenter.route)
}
