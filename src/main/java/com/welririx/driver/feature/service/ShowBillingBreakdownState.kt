/*
 * Each invocation produces a new observable Compose boolean state, false at first, recomposing
 * readers when changed.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowBillingBreakdownState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
