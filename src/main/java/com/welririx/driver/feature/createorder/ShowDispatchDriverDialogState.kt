/*
 * Each invocation creates a separate Compose boolean state, initialised to false, per caller.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ShowDispatchDriverDialogState: () -> MutableState<Boolean> = { mutableStateOf(false) }
