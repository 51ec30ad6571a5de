/*
 * A no-argument callback that nulls the support feedback message and resets its error flag to
 * false.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ClearSupportFeedbackAction(
    private val supportFeedbackMessage: MutableState<String?>,
    private val supportFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        supportFeedbackMessage.value = null
        supportFeedbackIsError.value = false
    }
}
