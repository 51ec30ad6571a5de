/*
 * Returns a click handler that opens the account security destination when invoked.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavHostController

internal fun navigateToAccountSecurity(navController: NavHostController) = {
    navController.navigate(DriverDestination.AccountSecurity.route)
}
