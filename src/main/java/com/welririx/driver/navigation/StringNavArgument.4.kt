/*
 * Shared builder for navArgument that declares the argument as a string.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val stringNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
