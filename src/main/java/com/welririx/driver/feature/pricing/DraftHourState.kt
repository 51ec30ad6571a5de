/*
 * Creates the Compose state that holds a draft hour, starting at 0.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal fun createDraftHourState(): MutableState<Int> = mutableStateOf(0)
