/*
 * Returns a lambda that hands the security feedback message and error-flag state holders to
 * thwDriverAppDismissSecurityFeedback when invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal fun dismissSecurityFeedbackAction(
    securityFeedbackMessage: MutableState<String>,
    securityFeedbackIsError: MutableState<Boolean>
) = {
    thwDriverAppDismissSecurityFeedback(
        securityFeedbackMessage = securityFeedbackMessage,
        securityFeedbackIsError = securityFeedbackIsError
    )
}
