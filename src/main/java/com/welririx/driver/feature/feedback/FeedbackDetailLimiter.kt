/*
 * Callback that writes edited detail text into shared state.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.MutableState

internal class FeedbackDetailLimiter(
    private val detail: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Longer input is silently cut to its first 600 characters.
        detail.value = it.take(600)
    }
}
