/*
 * Clears security feedback on demand by passing its two held states, the message and the error
 * flag, to dismissSecurityFeedback whenever it is invoked as a no-argument callback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class SecurityFeedbackDismissal(
    private val securityFeedbackMessageState: MutableState<String?>,
    private val securityFeedbackIsErrorState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismissSecurityFeedback(
            securityFeedbackMessage = securityFeedbackMessageState,
            securityFeedbackIsError = securityFeedbackIsErrorState
        )
    }
}
