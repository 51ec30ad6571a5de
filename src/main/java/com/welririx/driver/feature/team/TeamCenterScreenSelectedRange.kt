/*
 * Supplies the starting Compose state for the selected performance range, holding the label
 * "Today"; each call creates a separate state.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TeamCenterScreenSelectedRange : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf<String>("Today")
}
