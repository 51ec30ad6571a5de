/*
 * Navigates to the certification profile route when invoked, usable wherever a no-argument
 * callback is expected.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class NavigateToCertificationProfile(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.CertificationProfile.route)
    }
}
