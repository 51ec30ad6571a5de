/*
 * Each call produces an independent Compose boolean state whose initial value is false.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ShowSubmissionModesState: () -> MutableState<Boolean> = { mutableStateOf(false) }
