/*
 * Reusable navigation-options block that sets launchSingleTop, so navigating to the top route adds
 * no duplicate.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object LaunchSingleTopOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
