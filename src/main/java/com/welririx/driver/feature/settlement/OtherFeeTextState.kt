/*
 * Each invocation creates a new, unshared Compose text state that starts as an empty string.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object OtherFeeTextState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
