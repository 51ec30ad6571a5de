/*
 * Creates the Compose state naming the address field being resolved, starting at "None".
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ResolvingAddressFieldNameInit : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("None")
}
