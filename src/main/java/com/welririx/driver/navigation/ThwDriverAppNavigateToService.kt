/*
 * Callback that opens the service destination.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class ThwDriverAppNavigateToService(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.Service.route) {
            // Reuses the entry already on top rather than stacking a duplicate.
            launchSingleTop = true
        }
    }
}
