/*
 * A reusable navigate-options block that sets launchSingleTop, so a destination already on top is
 * not stacked a second time.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object LaunchSingleTopOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.launchSingleTop = true
    }
}
