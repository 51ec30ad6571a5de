/*
 * Callback that prepares and shows the withdrawal sheet. It picks the default sheet type for the
 * account and stores that type's name. It pre-fills the amount from the matching wallet figure and
 * clears the previous form error, and only then sets the sheet visible.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount

internal class AgentCenterOpenWithdrawSheet(
    private val account: DriverAccount,
    private val selectedWithdrawTypeName: MutableState<String>,
    private val withdrawAmountInput: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
    private val withdrawSheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedWithdrawTypeName.value = defaultWithdrawSheetType(account).name
        withdrawAmountInput.value =
            presetWithdrawalAmount(
                when (defaultWithdrawSheetType(account)) {
                    WalletWithdrawSheetType.Commission -> account.walletSummary.commissionWithdrawableYuan
                    WalletWithdrawSheetType.Balance -> account.walletSummary.withdrawableYuan
                }
            )
        withdrawFormError.value = null
        withdrawSheetVisible.value = true
    }
}
