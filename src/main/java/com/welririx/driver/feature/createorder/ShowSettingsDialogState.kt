/*
 * Calling this lambda yields a fresh Compose boolean state starting at false.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ShowSettingsDialogState: () -> MutableState<Boolean> = { mutableStateOf(false) }
