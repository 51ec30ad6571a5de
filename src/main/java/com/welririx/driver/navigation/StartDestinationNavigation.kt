/*
 * Nav options lambda that clears the back stack down to the graph's start destination and launches
 * the target single-top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

private class StartDestinationNavigation(
    private val navController: NavHostController
) : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        // Without inclusive set, the start destination itself stays on the stack, and the graph is
        // read at each invoke rather than at construction.
        options.popUpTo(navController.graph.findStartDestination().id)
        options.launchSingleTop = true
    }
}
