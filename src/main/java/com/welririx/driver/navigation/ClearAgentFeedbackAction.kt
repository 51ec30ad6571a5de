/*
 * A no-argument callback that clears agent feedback: the message becomes null and the error flag
 * false.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

private class ClearAgentFeedbackAction(
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        agentFeedbackMessage.value = null
        agentFeedbackIsError.value = false
    }
}
