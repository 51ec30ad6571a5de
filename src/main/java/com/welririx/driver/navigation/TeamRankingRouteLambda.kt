/*
 * Supplies the team ranking destination content, reading the current team overview and ranking
 * list from state and passing them to DriverTeamRankingRouteContent.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi

internal class TeamRankingRouteLambda(
    private val teamOverview: MutableState<TeamOverview>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>
) : @Composable (androidx.compose.animation.AnimatedContentScope, androidx.navigation.NavBackStackEntry) -> Unit {
    /**
     * Scope and back stack entry go unused; reading both values here makes the route recompose
     * when either state changes.
     */
    @Composable
    override fun invoke(scope: androidx.compose.animation.AnimatedContentScope, entry: androidx.navigation.NavBackStackEntry) {
        DriverTeamRankingRouteContent(
            overview = teamOverview.value,
            ranking = teamRanking.value,
        )
    }
}
