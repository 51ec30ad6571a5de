/*
 * Creates a fresh Compose flag for the phone editor, starting false on each call.
 */
package com.welririx.driver.feature.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object PhoneEditorInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
