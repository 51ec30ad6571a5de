/*
 * Wraps a tier callback into a remembered no-argument click handler, rebuilt only when the
 * callback or the tier changes.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welririx.driver.app.MembershipTier

@Composable
// 会员档位标签点击，选中对应档位
internal fun TierTabSelectAction(
    onSelectTier: (MembershipTier) -> Unit,
    tier: MembershipTier,
): () -> Unit = remember(onSelectTier, tier) {
    {
        onSelectTier(tier)
    }
}
