/*
 * Invoking this lambda creates a fresh Compose string state starting with the text "0".
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val WaitingDurationMinutesTextState: () -> MutableState<String> = { mutableStateOf("0") }
