/*
 * Creates the withdrawal amount text state, which starts empty until typing or a type preset fills
 * it.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object WithdrawAmountInputInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
