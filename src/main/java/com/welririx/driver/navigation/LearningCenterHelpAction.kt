/*
 * A navigation callback; each call pushes the help center route onto the controller's back stack.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class LearningCenterHelpAction(
    private val navController: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        navController.navigate(DriverDestination.HelpCenter.route)
    }
}
