/*
 * Each call returns a new observable Float state starting at NaN; test it with isNaN, since NaN
 * never equals itself.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LastCorrectionTapDownXState : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> = mutableStateOf(Float.NaN)
}
