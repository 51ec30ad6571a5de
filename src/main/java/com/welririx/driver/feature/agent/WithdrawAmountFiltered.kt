/*
 * Handles edits to the withdrawal amount by keeping only its digits and dots and clearing the form
 * error.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class WithdrawAmountFiltered(
    private val withdrawAmountInput: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // For example, "¥12.5元" becomes "12.5". Extra dots are kept, so "1.2.3" stays as typed.
        withdrawAmountInput.value = text.filter { char -> char.isDigit() || char == '.' }
        withdrawFormError.value = null
    }
}
