/*
 * Creates a fresh Boolean state for whether the request message is an error, starting false.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RequestMessageIsErrorInitializer : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
