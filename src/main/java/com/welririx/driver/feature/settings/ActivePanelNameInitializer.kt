/*
 * Creates a fresh Compose state for the active panel name, starting null until a hub tile sets it.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ActivePanelNameInitializer : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
