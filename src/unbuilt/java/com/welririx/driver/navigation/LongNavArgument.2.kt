/*
 * Sets a navigation argument's type to NavType.LongType, as a reusable singleton argument builder
 * block.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object LongNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.LongType
    }
}
