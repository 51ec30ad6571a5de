/*
 * Supplies the starting Compose state for a team name input; each call returns a new, empty state.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TeamCenterScreenInputTeamName : Function0<MutableState<String>> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
