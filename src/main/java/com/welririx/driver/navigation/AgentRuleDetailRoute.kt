/*
 * Shows the agent rule detail screen using the current values of three shared states, which are
 * read each time the route composes.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.feature.agent.AgentRuleDetailScreen

internal class AgentRuleDetailRoute(
    private val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    private val promoteRuleText: MutableState<String?>,
    private val driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A missing promote rule text is shown as an empty string, and a null runtime config gives
        // a null share copy rather than an error.
        AgentRuleDetailScreen(
            campaign = inviteCampaign.value,
            bonusRuleText = promoteRuleText.value.orEmpty(),
            shareCopy = driverRuntimeConfig.value?.shareWinGifts,
        )
    }
}
