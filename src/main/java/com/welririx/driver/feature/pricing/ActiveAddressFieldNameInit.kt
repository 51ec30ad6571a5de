/*
 * Creates the Compose state for the active address field name, starting at the "None" sentinel.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ActiveAddressFieldNameInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("None")
}
