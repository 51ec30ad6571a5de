/*
 * A no-argument callback that sends the given controller to the agent workbench members route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

private class NavigateToAgentWorkbenchMembers(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.AgentWorkbenchMembers.route)
    }
}
