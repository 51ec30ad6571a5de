/*
 * Sets launchSingleTop so navigating to the current top destination adds no duplicate copy.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
}
