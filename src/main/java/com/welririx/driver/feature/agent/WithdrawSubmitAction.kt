/*
 * Validates the current withdrawal inputs and records the first failure as the form error. If no
 * check fails, it submits a request built from the amount, receiver, channel, QR code URL and the
 * type's backend value, then hides the sheet.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest

internal class WithdrawSubmitAction(
    private val withdrawReceiverName: String,
    private val withdrawQrCodeUrl: String,
    private val selectedWithdrawChannel: DriverBackendWithdrawalChannel,
    private val withdrawableAmountYuan: Double,
    private val onSubmitWithdrawal: (DriverBackendWithdrawalRequest) -> Unit,
    private val selectedWithdrawType: WalletWithdrawSheetType,
    private val withdrawAmountInput: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
    private val withdrawSheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Empty or malformed text, such as "" or "1.2.3", parses to null.
        val amount = withdrawAmountInput.value.toDoubleOrNull()
        val error =
            when {
                withdrawReceiverName.isBlank() -> "请先补齐司机姓名"
                withdrawQrCodeUrl.isBlank() -> "请先在个人中心上传${selectedWithdrawChannel.label}收款码"
                amount == null || amount <= 0.0 -> "请输入正确的提现金额"
                // With 50.0 withdrawable, an amount of 50 passes and 50.01 is rejected.
                amount > withdrawableAmountYuan -> "提现金额不能超过可提现额度"
                else -> null
            }
        withdrawFormError.value = error
        if (withdrawFormError.value == null) {
            // The amount cannot be null here because a null amount sets an error, so the 0.0
            // fallback only satisfies the type.
            onSubmitWithdrawal(
                DriverBackendWithdrawalRequest(
                    amount ?: 0.0,
                    withdrawReceiverName,
                    selectedWithdrawChannel,
                    withdrawQrCodeUrl,
                    selectedWithdrawType.backendType,
                ),
            )
            withdrawSheetVisible.value = false
        }
    }
}
