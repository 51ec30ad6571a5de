/*
 * Lazy list item card whose title shows the pending member count, for example 3 when three members
 * are waiting, above a fixed subtitle.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.welririx.driver.app.TeamMemberUi

internal class TeamPendingSummaryItem(
    private val pendingMembers: List<TeamMemberUi>,
) {
    @Composable
    fun Content(scope: LazyItemScope) {
        TeamSummaryCard(
            title = "待处理 ${pendingMembers.size} 条",
            subtitle = "队长可直接处理加入申请",
        )
    }
}
