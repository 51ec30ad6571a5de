/*
 * Resets the shared team feedback state when invoked, nulling the message and clearing the error
 * flag so no notice remains.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearTeamFeedbackOne(
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        teamFeedbackMessage.value = null
        teamFeedbackIsError.value = false
    }
}
