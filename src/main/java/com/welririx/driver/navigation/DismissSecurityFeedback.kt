package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/** Clears the account security page's feedback line once the driver has read it. */
internal fun dismissSecurityFeedback(
    securityFeedbackMessage: MutableState<String?>,
    securityFeedbackIsError: MutableState<Boolean>,
) {
    securityFeedbackMessage.value = null
    securityFeedbackIsError.value = false
}
