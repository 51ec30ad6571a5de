/*
 * Pop-up option that makes popUpTo also remove the named destination itself.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(options: PopUpToBuilder): Unit {
        options.inclusive = true
    }
}
