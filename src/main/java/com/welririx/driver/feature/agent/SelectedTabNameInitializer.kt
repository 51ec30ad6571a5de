/*
 * Creates the selected tab name state, which starts on the tab named "Commission".
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedTabNameInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("Commission")
}
