/*
 * Invoking this zero-argument function navigates the held NavHostController to the order track
 * destination's route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class ThwDriverAppOrderTrackNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.OrderTrack.route)
    }
}
