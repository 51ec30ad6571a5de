/*
 * Callback that stores edited title text, keeping at most 40 characters.
 */
package com.welririx.driver.feature.feedback

import androidx.compose.runtime.MutableState

internal class FeedbackTitleLimiter(
    private val title: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        title.value = it.take(40)
    }
}
