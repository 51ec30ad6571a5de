/*
 * Each invocation creates a new Compose state, starting false, for whether the password sheet
 * shows.
 */
package com.welririx.driver.feature.profile

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PasswordSheetVisibleState : () -> MutableState<Boolean> {
  override fun invoke(): MutableState<Boolean> =
    mutableStateOf(false)
}
