/*
 * Each invocation builds a fresh observable Compose Long state that begins at zero, independent of
 * earlier calls.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LastCorrectionTapDownAtState : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(0L)
}
