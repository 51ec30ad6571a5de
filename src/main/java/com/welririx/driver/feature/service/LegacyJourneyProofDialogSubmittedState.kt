/*
 * Each call returns a new holder for the submitted flag, starting as false.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LegacyJourneyProofDialogSubmittedState : () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
