/*
 * Adds the member hero block as one lazy-list item and builds its two click handlers, which write
 * into caller-owned MutableState. One handler shows the recharge records dialog, and the other
 * stores the picked tier's name.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.MembershipTier

// 会员信息列表项
internal fun LazyListScope.memberHeroItem(
    account: DriverAccount,
    tabs: List<MembershipTier>,
    selectedTier: MembershipTier,
    rechargeRecordsVisible: MutableState<Boolean>,
    selectedTierName: MutableState<String>,
) = item {
    MemberHeroItem(
        account = account,
        tabs = tabs,
        selectedTier = selectedTier,
        rechargeRecordsVisible = rechargeRecordsVisible,
        selectedTierName = selectedTierName,
    )
}

@Composable
// 会员页，会员信息区域
internal fun MemberHeroItem(
    account: DriverAccount,
    tabs: List<MembershipTier>,
    selectedTier: MembershipTier,
    rechargeRecordsVisible: MutableState<Boolean>,
    selectedTierName: MutableState<String>,
) {
    // Remembered per state holder, so a new lambda is made only when a different MutableState
    // arrives, not on each recomposition.
    val onOpenRecords = remember(rechargeRecordsVisible) { OpenRechargeRecordsAction(rechargeRecordsVisible) }
    val onSelectTierName = remember(selectedTierName) { HeroTierSelectAction(selectedTierName) }
    // MemberHeroSection takes the handlers by position, so its parameter order must match.
    MemberHeroSection(
        account,
        tabs,
        selectedTier,
        onOpenRecords,
        onSelectTierName,
    )
}
