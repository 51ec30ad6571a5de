/*
 * Navigates the held NavHostController to the order billing route each time this zero-argument
 * function is invoked.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal class ThwDriverAppOrderBillingNavigation(
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(DriverDestination.OrderBilling.route)
    }
}
