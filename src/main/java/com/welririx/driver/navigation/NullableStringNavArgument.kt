/*
 * Configures a navigation argument as an optional string: string type, nullable, and defaulting to
 * null so a route may omit it.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object NullableStringNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
        builder.defaultValue = null
    }
}
