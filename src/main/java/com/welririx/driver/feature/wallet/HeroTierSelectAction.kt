package com.welririx.driver.feature.wallet

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.MembershipTier

// 切换选中的会员档位
internal fun HeroTierSelectAction(
    selectedTierName: MutableState<String>,
) = action@{ tier: MembershipTier ->
    selectedTierName.value = tier.name
}
