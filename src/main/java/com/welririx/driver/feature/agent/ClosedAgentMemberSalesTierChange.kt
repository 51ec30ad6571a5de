/*
 * Records a chosen membership tier by storing the tier's name, not the tier itself, in the shared
 * selection state.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.MembershipTier

internal class ClosedAgentMemberSalesTierChange(
    private val selectedTierName: MutableState<String>,
) : (MembershipTier) -> Unit {
    override fun invoke(tier: MembershipTier) {
        selectedTierName.value = tier.name
    }
}
