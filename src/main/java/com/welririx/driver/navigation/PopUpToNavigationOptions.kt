/*
 * Keeps the popUpTo target on the stack and discards the popped entries' saved state.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

internal object PopUpToNavigationOptions {
    operator fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
        popUpTo.saveState = false
    }
}
