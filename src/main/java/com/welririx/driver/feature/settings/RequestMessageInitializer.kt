/*
 * Creates a fresh nullable state for the request message, starting at null.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object RequestMessageInitializer : () -> MutableState<String?> {
    override fun invoke() = mutableStateOf<String?>(null)
}
