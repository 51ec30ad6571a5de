/*
 * Validates the withdrawal form and, only when every check passes, sends a commission withdrawal
 * request and hides the dialog. The handler is remembered against all inputs, so it always reads
 * their latest values.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.DriverBackendWithdrawalType

// 提现申请提交，校验表单后提交返佣提现
@Composable
fun WithdrawSubmitAction(
    withdrawalReceiverName: String,
    selectedWithdrawalQrCodeUrl: String,
    selectedWithdrawChannel: DriverBackendWithdrawalChannel,
    withdrawableCommissionYuan: Double,
    onSubmitWithdrawal: (DriverBackendWithdrawalRequest) -> Unit,
    withdrawAmountInput: MutableState<String>,
    withdrawFormError: MutableState<String?>,
    withdrawDialogVisible: MutableState<Boolean>,
) = remember(
    withdrawalReceiverName,
    selectedWithdrawalQrCodeUrl,
    selectedWithdrawChannel,
    withdrawableCommissionYuan,
    onSubmitWithdrawal,
    withdrawAmountInput,
    withdrawFormError,
    withdrawDialogVisible,
) {
    onSubmitWithdrawal@{
        // Text that does not parse as a number, such as "1.2.3", gives null and fails the amount
        // check.
        val amount = withdrawAmountInput.value.toDoubleOrNull()
        // The first failing check wins. For example, with a blank name and amount 0, only the name
        // message is shown.
        withdrawFormError.value = when {
            withdrawalReceiverName.isBlank() -> "请先补齐司机姓名"
            selectedWithdrawalQrCodeUrl.isBlank() -> "请先在个人中心上传${selectedWithdrawChannel.label}收款码"
            amount == null || amount <= 0.0 -> "请输入正确的金额"
            // With 50.0 available, 50.0 passes and 50.01 is rejected.
            amount > withdrawableCommissionYuan -> "金额不能超过可用返佣"
            else -> null
        }

        if (withdrawFormError.value != null) {
            return@onSubmitWithdrawal
        }
        // A null amount always sets an error above, so the 0.0 fallback is never used.
        onSubmitWithdrawal(
            DriverBackendWithdrawalRequest(
                amount ?: 0.0,
                withdrawalReceiverName,
                selectedWithdrawChannel,
                selectedWithdrawalQrCodeUrl,
                DriverBackendWithdrawalType.Commission,
            ),
        )

        withdrawDialogVisible.value = false
    }
}
