/*
 * Lays out the pricing review card body as a vertical stack: a review banner, then either the
 * pending application snapshot or a hint that none exists, then the currently published
 * configuration. All data comes from the resolved closed agent context, and
 * hasPendingMemberSalesDraft alone picks the middle section.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.welririx.driver.data.backend.DriverBackendClosedAgentContext

internal class ClosedAgentPackagePricingReviewCardContent(
    private val resolvedContext: DriverBackendClosedAgentContext,
    private val reviewSummary: String,
    private val hasPendingMemberSalesDraft: Boolean,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ClosedAgentMemberSalesReviewBanner(
                reviewStatus = resolvedContext.memberSalesReviewStatus,
                reviewRemark = resolvedContext.memberSalesReviewRemark,
                pendingSubmittedAtLabel = resolvedContext.pendingMemberSalesSubmittedAtLabel,
                reviewSummary = reviewSummary,
            )
            if (hasPendingMemberSalesDraft) {
                // The pending snapshot falls back to the published mode when no pending mode is
                // set, and uses the editable style and submission time to set it apart from the
                // published card.
                ClosedAgentMemberSalesSnapshotCard(
                    title = "待审核申请",
                    statusLabel = resolvedContext.memberSalesReviewStatus.toClosedAgentReviewLabel(),
                    mode = resolvedContext.pendingMemberSalesMode ?: resolvedContext.memberSalesMode,
                    contactText = resolvedContext.pendingMemberContactText,
                    plans = resolvedContext.pendingMemberPlans,
                    updatedAtLabel = resolvedContext.pendingMemberSalesSubmittedAtLabel,
                    useEditableStyle = true,
                )
            } else {
                // Shown as a non-urgent hint when nothing awaits review.
                ClosedAgentSupportHintCard(
                    text = "当前没有待审核申请。调整套餐价格后提交审核，这里会显示最新申请。",
                    urgent = false,
                )
            }
            // Always rendered, with a fixed status label, read-only style and no update time, so
            // published values stay visible beside any pending ones.
            ClosedAgentMemberSalesSnapshotCard(
                title = "当前生效配置",
                statusLabel = "已发布",
                mode = resolvedContext.memberSalesMode,
                contactText = resolvedContext.memberContactText,
                plans = resolvedContext.memberPlans,
                updatedAtLabel = null,
                useEditableStyle = false,
            )
        }
    }
}
