/*
 * Navigation options that only set launchSingleTop, so a destination already on top is reused.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(options: NavOptionsBuilder): Unit {
        options.launchSingleTop = true
    }
}
