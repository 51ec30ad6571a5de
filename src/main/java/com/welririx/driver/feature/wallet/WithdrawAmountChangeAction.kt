/*
 * Builds the withdraw amount input handler, which strips every character except digits and dots,
 * then clears any form error. For example, "¥12.5" becomes "12.5".
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
// 提现金额输入，只保留数字和小数点
internal fun WithdrawAmountChangeAction(
    withdrawAmountInput: MutableState<String>,
    withdrawFormError: MutableState<String?>,
) = action@{ value: String ->
    withdrawAmountInput.value = value.filter { it.isDigit() || it == '.' }
    withdrawFormError.value = null
}
