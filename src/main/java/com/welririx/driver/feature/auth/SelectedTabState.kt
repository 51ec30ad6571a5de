/*
 * Each invoke returns a new MutableState<LoginTab> that starts at LoginTab.Password; calls share
 * no state.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object SelectedTabState : () -> MutableState<LoginTab> {
    override fun invoke(): MutableState<LoginTab> {
        return mutableStateOf(LoginTab.Password)
    }
}
