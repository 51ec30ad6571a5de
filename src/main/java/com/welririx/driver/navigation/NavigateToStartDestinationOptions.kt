/*
 * Configures a navigate call to pop the back stack to the graph's start destination and to avoid a
 * duplicate top entry.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

internal class NavigateToStartDestinationOptions(
    private val navController: NavHostController,
) {
    operator fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(navController.graph.findStartDestination().id) { PopUpToNavigationOptions(this) }
        navigate.launchSingleTop = true
        // No saved state is restored, so the target screen starts fresh.
        navigate.restoreState = false
    }
}
