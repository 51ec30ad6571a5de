/*
 * Resets the shared team feedback state when called, setting the message to null and the error
 * flag to false together.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearTeamFeedbackTwo(
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        teamFeedbackMessage.value = null
        teamFeedbackIsError.value = false
    }
}
