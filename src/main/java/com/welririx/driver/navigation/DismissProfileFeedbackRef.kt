/*
 * Adapts dismissProfileFeedback into a no-argument function object that holds both profile
 * feedback states, for callers that expect () -> Unit.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class DismissProfileFeedbackRef(
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissProfileFeedback(profileFeedbackMessage, profileFeedbackIsError)
    }
}
