/*
 * Returns a lambda that hands the profile feedback message and error-flag state holders to
 * thwDriverAppDismissProfileFeedback when invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal fun dismissProfileFeedbackAction(
    profileFeedbackMessage: MutableState<String>,
    profileFeedbackIsError: MutableState<Boolean>
) = {
    thwDriverAppDismissProfileFeedback(
        profileFeedbackMessage = profileFeedbackMessage,
        profileFeedbackIsError = profileFeedbackIsError
    )
}
