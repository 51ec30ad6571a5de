/*
 * Each call produces a new observable boolean state beginning at false; changing it recomposes
 * code that reads it.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowMoreActionsState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
