/*
 * Navigation options that pop the back stack up to and including the create-order destination.
 */
package com.welririx.driver.navigation

import androidx.navigation.NavOptionsBuilder

internal object PopUpToCreateOrderNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(DriverDestination.CreateOrder.route) {
            inclusive = true
        }
    }
}
