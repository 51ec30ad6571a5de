/*
 * Resets agent feedback state as a no-argument callback, setting the shared message holder to null
 * and the error flag to false.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ThwDriverAppClearAgentFeedbackAction(
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        agentFeedbackMessage.value = null
        agentFeedbackIsError.value = false
    }
}
