/*
 * Pops back to the target route but keeps it, and does not save the state of the popped entries.
 */
package com.welririx.driver.navigation

import androidx.navigation.PopUpToBuilder

private object ExclusivePopUpToWithoutSaveState : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = false
        popUpTo.saveState = false
    }
}
