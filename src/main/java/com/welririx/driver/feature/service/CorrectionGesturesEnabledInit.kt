/*
 * Produces a new Compose state holder set to true, so correction gestures start out enabled each
 * time it is invoked.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CorrectionGesturesEnabledInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
