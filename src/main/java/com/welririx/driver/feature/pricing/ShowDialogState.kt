/*
 * Creates the Compose flag that says whether a dialog is shown, starting hidden.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun createShowDialogState(): MutableState<Boolean> = mutableStateOf(false)
