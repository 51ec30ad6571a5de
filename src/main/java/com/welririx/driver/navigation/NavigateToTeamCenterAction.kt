/*
 * Returns a callback that, when invoked, navigates the controller to the TeamCenter route;
 * composing it navigates nothing.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
private fun NavigateToTeamCenterAction(navController: NavHostController): () -> Unit {
    return { navController.navigate(DriverDestination.TeamCenter.route) }
}
