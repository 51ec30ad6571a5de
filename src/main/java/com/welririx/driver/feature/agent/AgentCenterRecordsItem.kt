/*
 * Composable list item that renders the records card for the selected tab. It holds plain values
 * plus two shared MutableState holders. In the Commission branch, the month-menu callbacks write
 * straight back into those holders, so the card's open, dismiss and select actions change the
 * caller's state. Recharge and Deduction take their empty-state texts from
 * WalletTransactionCategory, while Withdrawal passes its texts inline.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.WalletTransactionCategory
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail

internal class AgentCenterRecordsItem(
    private val selectedTab: WalletRecordTab,
    private val monthOptions: List<String>,
    private val displayedBonusDetails: List<DriverBackendPromoteBonusDetail>,
    private val monthIncomeYuan: Double,
    private val selectedMonth: MutableState<String>,
    private val rechargeItems: List<WalletTransactionItemUi>,
    private val withdrawalItems: List<WalletTransactionItemUi>,
    private val deductionItems: List<WalletTransactionItemUi>,
    private val monthMenuExpanded: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Exactly one card is shown per tab. With no else branch, adding a WalletRecordTab value
        // needs a matching branch here.
        when (selectedTab) {
            // The month and menu flags are read through .value during composition, so Compose
            // recomposes this item when either holder changes.
            WalletRecordTab.Commission -> CommissionDetailsCard(
                selectedMonth = selectedMonth.value,
                monthOptions = monthOptions,
                monthMenuExpanded = monthMenuExpanded.value,
                details = displayedBonusDetails,
                monthIncomeYuan = monthIncomeYuan,
                onOpenMonthMenu = remember { AgentCenterOpenMonthMenu(monthMenuExpanded) },
                onDismissMonthMenu = remember { AgentCenterCloseMonthMenu(monthMenuExpanded) },
                onSelectMonth = remember(selectedMonth) { AgentCenterMonthSelected(selectedMonth, monthMenuExpanded) },
            )

            // Every TransactionRecordsCard gets an empty subtitle. Only the title, the items and
            // the empty-state texts differ across the three record tabs.
            WalletRecordTab.Recharge -> TransactionRecordsCard(
                title = "充值记录",
                subtitle = "",
                items = rechargeItems,
                emptyTitle = WalletTransactionCategory.Recharge.emptyTitle,
                emptyMessage = WalletTransactionCategory.Recharge.emptyMessage,
            )

            // Unlike the other two record tabs, Withdrawal gives its empty-state title and message
            // as literals rather than taking them from WalletTransactionCategory.
            WalletRecordTab.Withdrawal -> TransactionRecordsCard(
                title = "提现记录",
                subtitle = "",
                items = withdrawalItems,
                emptyTitle = "当前没有提现记录",
                emptyMessage = "提交提现申请后，会在这里持续显示审核和打款状态。",
            )

            WalletRecordTab.Deduction -> TransactionRecordsCard(
                title = "扣费记录",
                subtitle = "",
                items = deductionItems,
                emptyTitle = WalletTransactionCategory.Deduction.emptyTitle,
                emptyMessage = WalletTransactionCategory.Deduction.emptyMessage,
            )
        }
    }
}
