/*
 * Renders the team dispatch context card as a lazy list item, passing team data and counts through
 * unchanged. Choosing a scope on the card writes that filter's name into selectedScopeName, so
 * composables reading that state recompose with the new choice.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.welririx.driver.app.TeamOverview

internal class TeamDispatchItem(
    private val teamOverview: TeamOverview,
    private val currentTab: DispatchTab,
    private val effectiveScope: DispatchScopeFilter,
    private val teamOrderCount: Int,
    private val selectedScopeName: MutableState<String>,
    private val onOpenTeamCenter: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Remembered per state holder so the callback stays stable across recompositions.
        val onScopeSelected = remember(selectedScopeName) {
            { next: DispatchScopeFilter ->
                selectedScopeName.value = next.name
            }
        }
        TeamDispatchContextCard(
            teamOverview,
            currentTab,
            effectiveScope,
            teamOrderCount,
            onScopeSelected,
            onOpenTeamCenter,
        )
    }
}
