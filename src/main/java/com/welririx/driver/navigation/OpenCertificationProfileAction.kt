/*
 * Used as a no-argument callback that sends the given controller to the certification profile
 * route.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class OpenCertificationProfileAction(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.CertificationProfile.route)
    }
}
