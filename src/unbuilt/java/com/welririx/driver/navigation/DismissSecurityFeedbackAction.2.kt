/*
 * A no-argument callback that passes the security feedback message and error state holders, rather
 * than their current values, to dismissSecurityFeedback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

private class DismissSecurityFeedbackAction(
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissSecurityFeedback(
            securityFeedbackMessage = securityFeedbackMessage,
            securityFeedbackIsError = securityFeedbackIsError,
        )
    }
}
