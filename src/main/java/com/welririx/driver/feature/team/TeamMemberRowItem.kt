/*
 * Draws one member row of a lazy list, chosen by position. items, overview and the selection
 * holder are fixed at construction, and each call supplies only the index. Opening the row's
 * actions stores that member in actionMember, which other code can read to show member actions.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview

class TeamMemberRowItem(
    private val items: List<TeamMemberUi>,
    private val overview: TeamOverview,
    private val actionMember: MutableState<TeamMemberUi?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items.
        val member = items[i]
        // The setter is remembered per member, compared by equals, so a new callback is made only
        // when a different member lands in this slot.
        TeamMemberCompactRow(
            overview = overview,
            member = member,
            onOpenActions = remember(member) { TeamMemberActionSetter(member, actionMember) },
        )
    }
}
