/*
 * Returns a deferred navigation to the certification profile; invoking the returned lambda
 * performs it.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun navigateToCertificationProfileFromSettings(navController: NavHostController) = {
    navController.navigate(DriverDestination.CertificationProfile.route)
}
