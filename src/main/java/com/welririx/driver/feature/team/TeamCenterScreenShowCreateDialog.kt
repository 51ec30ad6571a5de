/*
 * Supplies the starting visibility state for the create dialog, hidden as false; each call creates
 * a separate state.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TeamCenterScreenShowCreateDialog : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
