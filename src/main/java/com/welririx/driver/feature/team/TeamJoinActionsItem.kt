/*
 * Renders the create-or-join team card as one lazy-list item. It passes the three eligibility
 * flags and the refresh callback straight through. The create and join clicks become dialog
 * actions built over MutableState holders passed in by the caller, so opening a dialog only writes
 * shared state. The team-name holder is shared by both actions.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TeamJoinActionsItem(
    private val membershipRestricted: Boolean,
    private val canCreateTeam: Boolean,
    private val canJoinTeam: Boolean,
    private val inputTeamName: MutableState<String>,
    private val showCreateDialog: MutableState<Boolean>,
    private val showJoinDialog: MutableState<Boolean>,
    private val onRefresh: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        TeamJoinActionsCard(
            membershipRestricted = membershipRestricted,
            canCreateTeam = canCreateTeam,
            canJoinTeam = canJoinTeam,
            onCreateClick = remember(inputTeamName, showCreateDialog) {
                TeamCreateDialogAction(inputTeamName, showCreateDialog)
            },
            onJoinClick = remember(inputTeamName, showJoinDialog) {
                TeamJoinDialogAction(inputTeamName, showJoinDialog)
            },
            onRefresh = onRefresh,
        )
    }
}
