/*
 * Holds the feedback detail text in saveable state, which starts empty and is restored after
 * activity recreation.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
private fun rememberFeedbackDetailState(): MutableState<String> = rememberSaveable {
    mutableStateOf("")
}
