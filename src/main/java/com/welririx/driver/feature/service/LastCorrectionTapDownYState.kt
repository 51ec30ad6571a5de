/*
 * Each call yields a fresh observable Float state starting at NaN, which compares unequal to
 * everything, itself included.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LastCorrectionTapDownYState : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> = mutableStateOf(Float.NaN)
}
