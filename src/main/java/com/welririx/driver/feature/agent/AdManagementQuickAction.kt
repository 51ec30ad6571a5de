/*
 * Renders the quick-action card that opens ad management. The card shows a fixed title and
 * subtitle. Its trailing text is the review label for the context's policy review status.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Campaign
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.ui.components.QuickActionCard

internal class AdManagementQuickAction(
    private val resolvedContext: DriverBackendClosedAgentContext,
    private val onOpenAdManagement: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Clicks go straight to the injected callback, so the caller decides where the card
        // navigates.
        QuickActionCard(
            title = "广告设置",
            subtitle = "图片、标题、文案",
            icon = Icons.Outlined.Campaign,
            trailingText = resolvedContext.policyReviewStatus.toClosedAgentReviewLabel(),
            onClick = onOpenAdManagement
        )
    }
}
