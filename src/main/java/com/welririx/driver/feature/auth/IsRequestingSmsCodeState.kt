/*
 * Each invoke returns a new MutableState<Boolean> that starts false; calls share no state between
 * them.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object IsRequestingSmsCodeState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
