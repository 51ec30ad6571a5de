package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/** Clears the profile page's feedback line (also used for its password change result). */
internal fun dismissProfileFeedback(
    profileFeedbackMessage: MutableState<String?>,
    profileFeedbackIsError: MutableState<Boolean>,
) {
    profileFeedbackMessage.value = null
    profileFeedbackIsError.value = false
}
