/*
 * Saveable flag that decides whether the form shows its error hints; it starts false, so the hints
 * wait for a failed submit.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
private fun rememberFeedbackShowValidationState(): MutableState<Boolean> = rememberSaveable {
    mutableStateOf(false)
}
