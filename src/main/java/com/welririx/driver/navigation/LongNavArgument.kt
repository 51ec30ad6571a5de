/*
 * Argument builder that sets a navigation argument's type to Long.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object LongNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.LongType
    }
}
