/*
 * Renders the package-pricing quick-action card. Both its subtitle and its trailing label come
 * from the resolved agent context, and clicks go to the supplied callback.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Wallet
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.ui.components.QuickActionCard

internal class PackagePricingQuickAction(
    private val resolvedContext: DriverBackendClosedAgentContext,
    private val onOpenPackagePricing: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickActionCard(
            title = "套餐价格设置",
            subtitle = if (resolvedContext.memberPlans.isEmpty()) {
                "仅改价格"
            } else {
                "${resolvedContext.memberPlans.size} 档套餐"
            },
            icon = Icons.Outlined.Wallet,
            trailingText = resolvedContext.memberSalesReviewStatus.toClosedAgentReviewLabel(),
            onClick = onOpenPackagePricing
        )
    }
}
