/*
 * Composable list item that shows the wallet hero card and connects its recharge and withdraw
 * actions to sheet state owned by the caller. Recharge is always enabled. Withdraw is enabled only
 * when at least one withdrawable figure is above zero. Both actions only write the shared
 * MutableState values passed in.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverAccount

internal class AgentCenterWalletHeaderItem(
    private val account: DriverAccount,
    private val loading: Boolean,
    private val monthIncomeYuan: Double,
    private val allCommissionIncomeYuan: Double,
    private val rechargeFormError: MutableState<String?>,
    private val rechargeSheetVisible: MutableState<Boolean>,
    private val selectedWithdrawTypeName: MutableState<String>,
    private val withdrawAmountInput: MutableState<String>,
    private val withdrawFormError: MutableState<String?>,
    private val withdrawSheetVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Example for canWithdraw: commission 0.0 with balance 12.5 gives true. Both at 0.0 gives
        // false, and so do negative values, because the check is strictly greater than zero.
        WalletHeroCard(
            account = account,
            loading = loading,
            monthIncomeYuan = monthIncomeYuan,
            allCommissionIncomeYuan = allCommissionIncomeYuan,
            canRecharge = true,
            canWithdraw = account.walletSummary.commissionWithdrawableYuan > 0.0 ||
                account.walletSummary.withdrawableYuan > 0.0,
            onRecharge = remember(rechargeFormError, rechargeSheetVisible) {
                // Keyed on both state holders, so a new callback is built only when a different
                // holder instance is passed in.
                AgentCenterOpenRechargeSheet(rechargeFormError, rechargeSheetVisible)
            },
            onWithdraw = AgentCenterOpenWithdrawSheet(
                account = account,
                selectedWithdrawTypeName = selectedWithdrawTypeName,
                withdrawAmountInput = withdrawAmountInput,
                withdrawFormError = withdrawFormError,
                withdrawSheetVisible = withdrawSheetVisible,
            ),
        )
    }
}
