/*
 * Supplies a fresh Compose boolean state, starting false, for password visibility.
 */
package com.welririx.driver.feature.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object PasswordVisibleInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
