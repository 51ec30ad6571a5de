/*
 * A no-argument callback that passes the profile feedback message and error state holders, not
 * their values, to dismissProfileFeedback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

private class DismissProfileFeedbackAction(
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissProfileFeedback(
            profileFeedbackMessage = profileFeedbackMessage,
            profileFeedbackIsError = profileFeedbackIsError,
        )
    }
}
