/*
 * Nav options lambda that only sets launchSingleTop, so navigating to the destination already on
 * top adds no duplicate.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object SingleTopNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.launchSingleTop = true
    }
}
