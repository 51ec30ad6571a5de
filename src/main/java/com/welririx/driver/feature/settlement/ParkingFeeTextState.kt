/*
 * Returns a new Compose string state holding an empty string, one separate instance per call.
 */
package com.welririx.driver.feature.settlement

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object ParkingFeeTextState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
