/*
 * Navigation options that reuse a destination already on top instead of stacking another.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

private val SingleTopNavOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
