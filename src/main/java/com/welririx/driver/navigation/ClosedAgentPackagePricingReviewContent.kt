/*
 * Renders the closed-agent pricing review destination by passing the current values of shared
 * state holders to the review screen. It takes no navigation controller, coroutine scope or
 * backend. Its only write is the clear-feedback callback, which resets the message and the error
 * flag together so the flag never stays set without a message.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.feature.agent.ClosedAgentPackagePricingReviewScreen

/**
 * Takes holders instead of values, so reads during composition follow later changes and the
 * clear-feedback callback can write back into them.
 */
internal class ClosedAgentPackagePricingReviewContent(
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading each holder's value here ties recomposition of this destination to that state.
        val account = driverAccount.value
        ClosedAgentPackagePricingReviewScreen(
            driverAccount = account,
            closedContext = closedAgentContext.value,
            assignedMembers = closedAgentMembers.value,
            notices = closedAgentNotices.value,
            feedbackMessage = agentFeedbackMessage.value,
            feedbackIsError = agentFeedbackIsError.value,
            onClearFeedback = {
                agentFeedbackMessage.value = null
                agentFeedbackIsError.value = false
            },
        )
    }
}
