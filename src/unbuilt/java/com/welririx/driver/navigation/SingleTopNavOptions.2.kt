/*
 * Sets launchSingleTop so navigating to the current top destination reuses it.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder) {
        options.launchSingleTop = true
    }
}
