/*
 * Clears the team feedback banner state by nulling the message and resetting the error flag.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearTeamFeedbackAction(
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
) : Function0<Unit> {
        override fun invoke() {
            teamFeedbackMessage.value = null
            teamFeedbackIsError.value = false
        }
    }
