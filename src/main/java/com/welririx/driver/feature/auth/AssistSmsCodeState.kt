/*
 * Each invoke returns a new MutableState<String> that starts empty; calls share no state.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object AssistSmsCodeState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        return mutableStateOf("")
    }
}
