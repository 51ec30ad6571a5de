/*
 * Renders the closed-agent package pricing destination and feeds the screen the current values of
 * shared state holders. The screen's callbacks come back here. Back pops the navigation stack, and
 * the review link navigates to the pricing-review route. Clearing feedback resets the message and
 * the error flag together. A package-change request launches updateClosedAgentMemberSalesFlow in
 * drawerScope and hands it the holders themselves, so that flow can write its results back into
 * the same state this screen reads.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.agent.ClosedAgentPackagePricingScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes state holders rather than plain values, so each composition reads current data and the
 * callbacks can write into the same holders.
 */
internal class ClosedAgentPackagePricingContent(
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val navController: NavHostController,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Each value read during composition subscribes this destination to that state, so the
        // screen recomposes whenever any of these holders changes.
        val account = driverAccount.value
        ClosedAgentPackagePricingScreen(
            driverAccount = account,
            closedContext = closedAgentContext.value,
            assignedMembers = closedAgentMembers.value,
            notices = closedAgentNotices.value,
            submitting = closedAgentSubmitting.value,
            feedbackMessage = agentFeedbackMessage.value,
            feedbackIsError = agentFeedbackIsError.value,
            onBack = { navController.popBackStack() },
            onRequestMemberPackageChange = { memberSalesMode, contactText, plans ->
                drawerScope.launch {
                    // Runs in a coroutine started from the click callback, not during composition.
                    // It receives the driverAccount holder, qualified with the class name, rather
                    // than the local account snapshot, so it works with whatever value is current
                    // when it runs. The submitting, context, packages and feedback holders are
                    // passed the same way, so any updates it makes show up on this screen at its
                    // next recomposition.
                    updateClosedAgentMemberSalesFlow(
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = this@ClosedAgentPackagePricingContent.driverAccount,
                        closedAgentSubmitting = closedAgentSubmitting,
                        closedAgentContext = closedAgentContext,
                        memberPackages = memberPackages,
                        agentFeedbackIsError = agentFeedbackIsError,
                        agentFeedbackMessage = agentFeedbackMessage,
                        memberSalesMode = memberSalesMode,
                        contactText = contactText,
                        plans = plans,
                    )
                }
            },
            onClearFeedback = {
                agentFeedbackMessage.value = null
                agentFeedbackIsError.value = false
            },
            onOpenReviewRecords = { navController.navigate(DriverDestination.AgentWorkbenchPricingReview.route) },
        )
    }
}
