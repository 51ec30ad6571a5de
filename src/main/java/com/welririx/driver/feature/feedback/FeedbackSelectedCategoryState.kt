/*
 * Stores the selected feedback category across recreation and defaults to FeedbackProblemTypes[1],
 * so that list needs at least two entries.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
private fun rememberFeedbackSelectedCategoryState(): MutableState<String> = rememberSaveable {
    mutableStateOf(FeedbackProblemTypes[1])
}
