/*
 * Each call builds a new Compose string state, seeded by calling
 * defaultCreateOrderStartTimeLabel() at that moment.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val StartedAtLabelState: () -> MutableState<String> = { mutableStateOf(defaultCreateOrderStartTimeLabel()) }
