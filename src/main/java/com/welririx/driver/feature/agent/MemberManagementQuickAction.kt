/*
 * Builds the driver-management quick-action card from two inputs: the member list held by the
 * caller and the resolved agent context. Clicks are forwarded to the supplied callback.
 */
package com.welririx.driver.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Groups2
import androidx.compose.runtime.Composable

import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.ui.components.QuickActionCard

internal class MemberManagementQuickAction(
    private val members: List<DriverBackendClosedAgentMember>,
    private val resolvedContext: DriverBackendClosedAgentContext,
    private val onOpenMemberManagement: () -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        QuickActionCard(
            title = "司机管理",
            subtitle = if (members.isEmpty()) {
                "录入、补录、移除"
            } else {
                "${members.size} 条司机归属"
            },
            icon = Icons.Outlined.Groups2,
            trailingText = "${resolvedContext.memberCount}人",
            onClick = onOpenMemberManagement
        )
    }
}
