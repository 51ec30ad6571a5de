/*
 * PopUpTo settings that keep the target entry and don't save the popped entries' state.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

private object NavigateBackPopUp : (PopUpToBuilder) -> Unit {
    override fun invoke(it: PopUpToBuilder) {
        it.inclusive = false
        it.saveState = false
    }
}
