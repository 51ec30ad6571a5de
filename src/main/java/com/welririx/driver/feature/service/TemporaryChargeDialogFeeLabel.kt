/*
 * Each call creates a new mutable string state with no initial text.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TemporaryChargeDialogFeeLabel : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
