/*
 * Each call clears one feedback banner: the agent message and its error flag while an agent
 * message is set, otherwise the wallet pair.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearFeedbackAction(
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A call with an agent message showing leaves the wallet message as it is. Only a later
        // call clears the wallet message.
        if (agentFeedbackMessage.value != null) {
            agentFeedbackMessage.value = null
            agentFeedbackIsError.value = false
        } else {
            walletFeedbackMessage.value = null
            walletFeedbackIsError.value = false
        }
    }
}
