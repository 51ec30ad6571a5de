/*
 * Each invocation yields a fresh observable Long state starting at zero, so readers recompose
 * whenever its value changes.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object MapForceRecenterTokenState : () -> MutableState<Long> {
    override fun invoke(): MutableState<Long> = mutableStateOf(0L)
}
