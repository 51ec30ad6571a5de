package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial, empty state for the fee amount entered in the temporary charge dialog. */
internal object TemporaryChargeDialogFeeAmount : () -> MutableState<String> {
    /**
     * Each call returns a fresh empty state, so no amount carries over.
     */
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
