/*
 * Pops up to and including Settlement, then launches single-top; for a stack of A, Settlement, B,
 * navigating to X leaves A, X.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object NavigateBackToSettlement : (NavOptionsBuilder) -> Unit {
    override fun invoke(it: NavOptionsBuilder) {
        it.popUpTo(DriverDestination.Settlement.route) { inclusive = true }
        it.launchSingleTop = true
    }
}
