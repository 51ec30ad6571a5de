/*
 * Clears wallet feedback by nulling the message and resetting the error flag, so a later message
 * does not inherit an earlier error state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class WalletFeedbackClear(
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        walletFeedbackMessage.value = null
        walletFeedbackIsError.value = false
    }
}
