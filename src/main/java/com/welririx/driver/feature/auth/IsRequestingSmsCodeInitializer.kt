/*
 * Supplies a fresh Compose boolean state, starting false, for the SMS-code request flag.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object IsRequestingSmsCodeInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
