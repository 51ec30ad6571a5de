/*
 * Creates the Compose state holding the draft hour, starting at zero.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object DraftHourInit : () -> MutableState<Int> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
