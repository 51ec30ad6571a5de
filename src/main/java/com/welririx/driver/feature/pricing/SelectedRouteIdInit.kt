/*
 * Creates the Compose state for the selected route id, starting as an empty string.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SelectedRouteIdInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
