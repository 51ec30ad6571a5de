/*
 * Callback object that, when invoked, navigates the held controller to the agent workbench notice
 * route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToAgentWorkbenchNotice(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.AgentWorkbenchNotice.route)
    }
}
