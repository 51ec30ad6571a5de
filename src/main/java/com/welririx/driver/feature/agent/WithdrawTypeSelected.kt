/*
 * Switches the withdrawal type by storing the type name and prefilling the amount from the
 * matching figure in the account's wallet summary. It also clears the form error.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount

internal class WithdrawTypeSelected(
    private val account: DriverAccount,
    private val selectedWithdrawTypeName: MutableState<String>,
    private val withdrawAmountInput: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
) : (WalletWithdrawSheetType) -> Unit {
    override fun invoke(type: WalletWithdrawSheetType) {
        selectedWithdrawTypeName.value = type.name
        // Commission reads commissionWithdrawableYuan and Balance reads withdrawableYuan, and the
        // preset replaces any text already typed.
        withdrawAmountInput.value =
            presetWithdrawalAmount(
                when (type) {
                    WalletWithdrawSheetType.Commission -> account.walletSummary.commissionWithdrawableYuan
                    WalletWithdrawSheetType.Balance -> account.walletSummary.withdrawableYuan
                },
            )
        withdrawFormError.value = null
    }
}
