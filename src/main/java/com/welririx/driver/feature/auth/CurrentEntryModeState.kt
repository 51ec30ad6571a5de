/*
 * Each invoke returns a new MutableState<AuthEntryMode> that starts at AuthEntryMode.Login; calls
 * share no state.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object CurrentEntryModeState : () -> MutableState<AuthEntryMode> {
    override fun invoke(): MutableState<AuthEntryMode> {
        return mutableStateOf(AuthEntryMode.Login)
    }
}
