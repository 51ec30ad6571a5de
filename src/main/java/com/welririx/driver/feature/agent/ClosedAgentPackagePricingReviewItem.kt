/*
 * Wraps the pricing review card body in a PanelCard so it can be emitted as a single lazy list
 * item.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.ui.components.PanelCard

internal class ClosedAgentPackagePricingReviewItem(
    private val resolvedContext: DriverBackendClosedAgentContext,
    private val reviewSummary: String,
    private val hasPendingMemberSalesDraft: Boolean,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PanelCard {
            // Builds a new content object from the same three inputs on each composition and
            // invokes it at once.
            ClosedAgentPackagePricingReviewCardContent(
                resolvedContext = resolvedContext,
                reviewSummary = reviewSummary,
                hasPendingMemberSalesDraft = hasPendingMemberSalesDraft,
            )()
        }
    }
}
