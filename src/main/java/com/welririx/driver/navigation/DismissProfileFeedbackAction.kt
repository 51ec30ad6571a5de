/*
 * Packages the profile feedback message and error flag holders as a no-argument callback that
 * passes both to dismissProfileFeedback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class DismissProfileFeedbackAction(
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismissProfileFeedback(profileFeedbackMessage, profileFeedbackIsError)
    }
}
