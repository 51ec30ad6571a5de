/*
 * Argument builder that marks a navigation argument as a string.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StringNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
