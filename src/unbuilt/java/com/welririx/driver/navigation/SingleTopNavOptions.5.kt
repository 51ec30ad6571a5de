/*
 * Options that reuse a destination already on top instead of stacking another copy.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal val SingleTopNavOptions: NavOptionsBuilder.() -> Unit = {
    launchSingleTop = true
}
