/*
 * Options for navigating to a destination without duplicating it when it is already on top.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object SingleTopDestinationNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navOptions: NavOptionsBuilder) {
        navOptions.launchSingleTop = true
    }
}
