/*
 * Renders the closed-agent ad management screen from shared Compose state and wires up its
 * callbacks. Each composition reads seven state values and builds submit and upload handlers over
 * the same holders. It then passes the values and handler method references to
 * ClosedAgentAdManagementScreen. Any later write to those holders, whether from a launched
 * coroutine or the clear-feedback action, triggers recomposition and redraws the screen.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.agent.ClosedAgentAdManagementScreen
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only references to state holders, the scope and backend dependencies. The instance keeps
 * no state of its own.
 */
class ClosedAgentAdManagementContent(
    private val driverAccountState: MutableState<DriverAccount>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNoticesState: MutableState<List<DriverBackendAgentNotice>>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Reading .value here, during composition, subscribes this composable to each holder, so a
        // change to any of the seven causes recomposition.
        val account = driverAccountState.value
        val closedAgentContext = closedAgentContextState.value
        val closedAgentMembers = closedAgentMembersState.value
        val closedAgentNotices = closedAgentNoticesState.value
        val closedAgentSubmitting = closedAgentSubmittingState.value
        val agentFeedbackMessage = agentFeedbackMessageState.value
        val agentFeedbackIsError = agentFeedbackIsErrorState.value
        // Both handlers are rebuilt on every recomposition, unlike the remembered clear action.
        // They capture only the same references, so each new instance behaves like the last one,
        // but the method references passed below are new objects each time.
        val handleSubmitAgentNotice = AgentNoticeSubmitHandler(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            driverAccountState = driverAccountState,
            closedAgentSubmittingState = closedAgentSubmittingState,
            closedAgentContextState = closedAgentContextState,
            closedAgentMembersState = closedAgentMembersState,
            agentFeedbackIsErrorState = agentFeedbackIsErrorState,
            agentFeedbackMessageState = agentFeedbackMessageState,
        )
        val handleUploadClosedAgentBannerImage = BannerUploadHandler(
            drawerScope = drawerScope,
            environment = environment,
            backendRepository = backendRepository,
            driverAccountState = driverAccountState,
            closedAgentSubmittingState = closedAgentSubmittingState,
            agentFeedbackIsErrorState = agentFeedbackIsErrorState,
            agentFeedbackMessageState = agentFeedbackMessageState,
        )
        // The key-less remember keeps the first instance for as long as this call site stays in
        // the composition. It would keep the first holders even if a different content instance
        // were invoked at the same site.
        val clearClosedAgentFeedback = remember {
            ThwDriverAppClearAgentFeedbackAction(
                agentFeedbackMessage = agentFeedbackMessageState,
                agentFeedbackIsError = agentFeedbackIsErrorState,
            )
        }
        // The screen gets plain values to display and bound references for actions. onSubmitNotice
        // takes title, content and an optional image URL; onUploadBannerImage takes a request and
        // a String callback; onClearFeedback takes nothing. Each matches the corresponding invoke
        // signature.
        ClosedAgentAdManagementScreen(
            driverAccount = account,
            context = closedAgentContext,
            members = closedAgentMembers,
            notices = closedAgentNotices,
            submitting = closedAgentSubmitting,
            feedbackMessage = agentFeedbackMessage,
            feedbackIsError = agentFeedbackIsError,
            onSubmitNotice = handleSubmitAgentNotice::invoke,
            onUploadBannerImage = handleUploadClosedAgentBannerImage::invoke,
            onClearFeedback = clearClosedAgentFeedback::invoke,
        )
    }
}
