/*
 * Each call returns a separate Compose boolean state that starts false.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val WeatherSelectionTouchedState: () -> MutableState<Boolean> = { mutableStateOf(false) }
