/*
 * Singleton factory where each call returns a new mutable Boolean state starting at false, meaning
 * collapsed.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MenuExpandedStateInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
