/*
 * Each call returns a new Compose boolean state that starts false; instances are never shared.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val ShowAdvancedBillingState: () -> MutableState<Boolean> = { mutableStateOf(false) }
