/*
 * Navigates the given NavHostController to the help center route each time this no-argument
 * callback is invoked.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class HelpCenterNavigationAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
                                            navController.navigate(DriverDestination.HelpCenter.route)
    }
}
