/*
 * Each call creates an independent observable Boolean state that starts as false.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object ShowLocationPermissionPurposeState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
