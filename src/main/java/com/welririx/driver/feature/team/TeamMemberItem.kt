/*
 * Renders one row of a lazy team member list. It looks up the member by index, decides whether
 * that member is a leader, and wraps the member panel in a card.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.ui.components.PanelCard

internal class TeamMemberItem(
    private val items: List<TeamMemberUi>,
    private val overview: TeamOverview,
    private val isLeader: Boolean,
    private val account: DriverAccount,
    private val pendingRemovalMember: MutableState<TeamMemberUi?>,
) {
    @Composable
    fun Content(scope: LazyItemScope, index: Int) {
        val ui = items[index]
        // A member counts as leader if they are the team's leader or carry the leader role label
        val isMemberLeader = ui.driverId == overview.leaderId || ui.roleLabel.contains("队长")
        PanelCard {
            // isLeader describes the viewing account, while isMemberLeader describes this row's
            // member; the shared pendingRemovalMember state is passed through unchanged.
            TeamMemberPanelContent(ui, isLeader, isMemberLeader, account, pendingRemovalMember).Content()
        }
    }
}
