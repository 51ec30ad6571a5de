/*
 * Returns a lambda that navigates to the certification profile route when called.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun navigateToCertificationProfile(navController: NavHostController) = {
    navController.navigate(DriverDestination.CertificationProfile.route)
}
