/*
 * Confirms a recharge by resolving one amount from the selected preset and the custom text. It
 * then either shows an error or passes the amount to the recharge callback.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel

internal class RechargeConfirmAction(
    private val onRechargeWallet: (Double, DriverBackendRechargePayChannel) -> Unit,
    private val selectedRechargePreset: MutableState<String>,
    private val customRechargeAmountInput: MutableState<String>,
    private val rechargeFormError: MutableState<String?>,
    private val rechargeSheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val amount = resolveRechargeAmount(
            selectedRechargePreset.value,
            customRechargeAmountInput.value,
        )
        // A null result leaves the sheet open and shows a message so the input can be corrected.
        if (amount == null) {
            rechargeFormError.value = "请输入正确的充值金额"
        } else {
            // The amount always goes with the Wechat channel, and the sheet is hidden only after
            // the callback returns.
            onRechargeWallet(amount, DriverBackendRechargePayChannel.Wechat)
            rechargeSheetVisible.value = false
        }
    }
}
