/*
 * Each call returns a fresh observable boolean state starting at false, not shared with any other
 * call.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowTemporaryChargeDialogState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
