/*
 * Navigation options that pop back to DispatchCenter, keeping that entry, and launch single-top so
 * no duplicate lands on top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object AcceptAssignedDispatchNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(it: NavOptionsBuilder) {
        it.popUpTo(DriverDestination.DispatchCenter.route) {
            inclusive = false
        }
        it.launchSingleTop = true
    }
}
