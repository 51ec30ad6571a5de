/*
 * Clears security feedback when invoked. It sets the message to null and the error flag to false,
 * so neither an old message nor its error styling remains.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

private class SecurityFeedbackClearAction(
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
                                        securityFeedbackMessage.value = null
                                        securityFeedbackIsError.value = false
    }
}
