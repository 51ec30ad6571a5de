/*
 * Supplies the starting Compose state for the selected team center tab, holding "Members"; each
 * call creates a separate state.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TeamCenterScreenSelectedTab : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf<String>("Members")
}
