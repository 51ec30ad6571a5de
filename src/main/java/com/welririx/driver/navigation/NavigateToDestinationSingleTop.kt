/*
 * Navigation options that only set single-top, reusing the destination if it already sits on top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object NavigateToDestinationSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(it: NavOptionsBuilder) {
        it.launchSingleTop = true
    }
}
