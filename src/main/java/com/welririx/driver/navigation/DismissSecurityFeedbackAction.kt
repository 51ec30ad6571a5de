/*
 * Packages the security feedback message and error flag holders as a no-argument callback that
 * passes both to dismissSecurityFeedback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class DismissSecurityFeedbackAction(
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismissSecurityFeedback(securityFeedbackMessage, securityFeedbackIsError)
    }
}
