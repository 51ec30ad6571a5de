/*
 * Creates the custom recharge amount state, which starts empty so no amount is entered.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object CustomRechargeAmountInputInitializer : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
