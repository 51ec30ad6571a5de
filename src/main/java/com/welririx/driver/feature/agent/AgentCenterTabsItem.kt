/*
 * Composable list item that draws the wallet record tabs. Each tab gets a record count, and a
 * remembered callback writes the picked tab's name into the shared state.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail

internal class AgentCenterTabsItem(
    private val selectedTab: WalletRecordTab,
    private val deduplicatedBonusDetails: List<DriverBackendPromoteBonusDetail>,
    private val rechargeItems: List<WalletTransactionItemUi>,
    private val withdrawalItems: List<WalletTransactionItemUi>,
    private val deductionItems: List<WalletTransactionItemUi>,
    private val selectedTabName: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each count is the size of its list. For example, 5 recharge items give Recharge a count
        // of 5. Commission counts deduplicatedBonusDetails, while the records card lists
        // displayedBonusDetails, so the badge and the shown list can differ.
        WalletSectionTabs(
            selected = selectedTab,
            recordCounts = mapOf(
                WalletRecordTab.Commission to deduplicatedBonusDetails.size,
                WalletRecordTab.Recharge to rechargeItems.size,
                WalletRecordTab.Withdrawal to withdrawalItems.size,
                WalletRecordTab.Deduction to deductionItems.size,
            ),
            onSelected = remember(selectedTabName) { AgentCenterTabSelected(selectedTabName) },
        )
    }
}
