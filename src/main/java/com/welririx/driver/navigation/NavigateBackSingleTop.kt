/*
 * Navigation options that only set single-top, so navigating to the current top entry reuses it.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private object NavigateBackSingleTop : (NavOptionsBuilder) -> Unit {
    override fun invoke(it: NavOptionsBuilder) {
        it.launchSingleTop = true
    }
}
