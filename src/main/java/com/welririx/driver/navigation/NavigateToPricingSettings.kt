/*
 * Produces a handler that, when invoked, opens the pricing settings destination.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun navigateToPricingSettings(navController: NavHostController) = {
    navController.navigate(DriverDestination.PricingSettings.route)
}
