/*
 * Makes navigation reuse the top entry instead of stacking a duplicate.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavigationOptions {
    operator fun invoke(navigate: NavOptionsBuilder) {
        navigate.launchSingleTop = true
    }
}
