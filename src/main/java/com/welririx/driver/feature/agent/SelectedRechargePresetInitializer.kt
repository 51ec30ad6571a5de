/*
 * Creates the selected recharge preset state, which starts on the preset string "10".
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedRechargePresetInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("10")
}
