/*
 * Each invocation creates a separate observable Compose Long state whose starting value is zero.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LastCorrectionToggleHandledAtState : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(0L)
}
