/*
 * Creates the Compose state for the end-of-day flag, starting off.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun createUseEndOfDayState(): MutableState<Boolean> = mutableStateOf(false)
