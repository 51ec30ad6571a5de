/*
 * A reusable popUpTo block that marks the pop as inclusive, so the target destination is removed
 * too.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

internal object InclusivePopUpTo : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
