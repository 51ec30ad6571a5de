/*
 * Adapts a list of pending members to an indexed lazy-list item callback, drawing the member at
 * each index as a compact row that carries the approve-or-reject callback.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.TeamMemberUi

internal class TeamPendingItemContent(
    private val items: List<TeamMemberUi>,
    private val onApprovePendingMember: (memberId: Long, approve: Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size, or the list lookup throws
        // IndexOutOfBoundsException.
        TeamPendingCompactRow(
            member = items[index],
            onApprovePendingMember = onApprovePendingMember,
        )
    }
}
