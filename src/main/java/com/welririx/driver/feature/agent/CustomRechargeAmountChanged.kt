/*
 * Handles edits to the custom recharge amount by storing the raw text as typed and clearing any
 * recharge form error.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

internal class CustomRechargeAmountChanged(
    private val customRechargeAmountInput: MutableState<String>,
    private val rechargeFormError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        customRechargeAmountInput.value = text
        rechargeFormError.value = null
    }
}
