/*
 * Navigation options block that avoids stacking a second copy of the top destination.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigateOptions: NavOptionsBuilder) {
        navigateOptions.launchSingleTop = true
    }
}
