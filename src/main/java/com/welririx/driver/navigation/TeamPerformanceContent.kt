/*
 * Composable route body that reads the current team overview and member list from shared state and
 * renders the team performance screen with them.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview

internal class TeamPerformanceContent(
    private val teamOverview: MutableState<TeamOverview>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading .value inside the composable subscribes it to both states, so any change to
        // either one recomposes the screen.
        DriverTeamPerformanceRouteContent(
            overview = teamOverview.value,
            members = teamMembers.value,
        )
    }
}
