/*
 * Supplies a new Compose boolean state that starts false, named for the report dialog's
 * visibility.
 */
package com.welririx.driver.feature.orders

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ReportDialogVisibleState : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
