/*
 * PopUpTo settings that also remove the target destination itself from the back stack.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

internal object CreateOrderAfterCancelPopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(it: PopUpToBuilder) {
        it.inclusive = true
    }
}
