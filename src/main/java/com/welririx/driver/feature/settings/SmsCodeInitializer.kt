/*
 * Creates a fresh state for the entered SMS code, starting empty.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SmsCodeInitializer : () -> MutableState<String> {
    override fun invoke() = mutableStateOf("")
}
