/*
 * Composable adapters map navigation routes onto the help, learning, feedback and team feature
 * screens. Each one takes already-loaded lists plus a route UI state holder, copies the flags the
 * screen needs out of that holder, and hands the caller's callbacks through unchanged. Data flows
 * down from the caller, and user actions flow back up only through those callbacks. Of all the
 * adapters here, only the team center route starts any work of its own, a silent refresh on entry.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.feature.feedback.DriverFeedbackSubmission
import com.welririx.driver.feature.feedback.FeedbackHistoryScreen
import com.welririx.driver.feature.feedback.FeedbackScreen
import com.welririx.driver.feature.help.HelpCenterScreen
import com.welririx.driver.feature.learning.LearningCenterScreen
import com.welririx.driver.feature.team.TeamCenterScreen
import com.welririx.driver.feature.team.TeamMembersScreen
import com.welririx.driver.feature.team.TeamPendingMembersScreen
import com.welririx.driver.feature.team.TeamPerformanceScreen
import com.welririx.driver.feature.team.TeamRankingScreen

/**
 * Forwards the help categories, questions and both callbacks directly, so refreshing and moving to
 * feedback are handled entirely by the caller.
 */
@Composable
fun DriverHelpCenterRouteContent(
    categories: List<HelpCategoryUi>,
    questions: List<HelpQuestionUi>,
    onRefresh: () -> Unit,
    onNavigateFeedback: () -> Unit,
) {
    // The support phone is a fixed literal rather than a parameter, so every caller of this route
    // shows the same number.
    HelpCenterScreen(
        categories = categories,
        questions = questions,
        supportPhone = "13800000000",
        onRefresh = onRefresh,
        onNavigateFeedback = onNavigateFeedback,
    )
}

/**
 * Pure pass-through: the tapped resource is handed back through onOpenResource, and the caller
 * decides how to open it.
 */
@Composable
fun DriverLearningCenterRouteContent(
    resources: List<LearningResourceUi>,
    onRefresh: () -> Unit,
    onOpenFeedback: () -> Unit,
    onOpenResource: (LearningResourceUi) -> Unit,
) {
    LearningCenterScreen(
        resources = resources,
        onRefresh = onRefresh,
        onOpenFeedback = onOpenFeedback,
        onOpenResource = onOpenResource,
    )
}

/**
 * Unpacks submitting, feedbackMessage and feedbackIsError from the shared feedback route state.
 * The screen builds the DriverFeedbackSubmission and returns it through onSubmitFeedback.
 */
@Composable
fun DriverFeedbackRouteContent(
    uiState: DriverFeedbackRouteUiState,
    onDismissFeedback: () -> Unit,
    onOpenHistory: () -> Unit,
    onSubmitFeedback: (DriverFeedbackSubmission) -> Unit,
) {
    FeedbackScreen(
        submitting = uiState.submitting,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onOpenHistory = onOpenHistory,
        onSubmitFeedback = onSubmitFeedback,
    )
}

/**
 * Uses the same DriverFeedbackRouteUiState type as the form route but reads only its loading flag.
 * The records arrive as a separate list.
 */
@Composable
fun DriverFeedbackHistoryRouteContent(
    records: List<DriverBackendFeedbackRecord>,
    uiState: DriverFeedbackRouteUiState,
    onRefreshHistory: () -> Unit,
) {
    FeedbackHistoryScreen(
        records = records,
        loading = uiState.loading,
        onRefreshHistory = onRefreshHistory,
    )
}

/**
 * Widest team route: it takes every piece of team data and exposes every team action. The feedback
 * banner text and error flag come from uiState, and dismissing it is left to the caller.
 */
@Composable
fun DriverTeamRouteContent(
    account: DriverAccount,
    overview: TeamOverview,
    ranking: List<TeamRankingItemUi>,
    members: List<TeamMemberUi>,
    pendingMembers: List<TeamMemberUi>,
    uiState: DriverTeamRouteUiState,
    onDismissFeedback: () -> Unit,
    onSilentRefresh: () -> Unit,
    onRefresh: () -> Unit,
    onOpenDispatchCenter: () -> Unit,
    onCreateTeamPoolDispatch: () -> Unit,
    onCreateAssignedDispatch: (TeamMemberUi) -> Unit,
    onRemoveMember: (Long) -> Unit,
    onApprovePendingMember: (Long, Boolean) -> Unit,
    onCreateTeam: (String) -> Unit,
    onJoinTeam: (String) -> Unit,
    onRenameTeam: (String) -> Unit,
    onQuitOrDismissTeam: () -> Unit,
) {
    // The effect below is keyed on Unit, so it never restarts. Reading through
    // rememberUpdatedState makes it call the newest onSilentRefresh rather than the lambda
    // captured when the effect began.
    val latestOnSilentRefresh by rememberUpdatedState(onSilentRefresh)
    // Refresh silently once when the route enters composition.
    LaunchedEffect(Unit) {
        latestOnSilentRefresh()
    }
    // Every callback is forwarded untouched, so the screen itself performs no team changes.
    TeamCenterScreen(
        account = account,
        overview = overview,
        ranking = ranking,
        members = members,
        pendingMembers = pendingMembers,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onRefresh = onRefresh,
        onOpenDispatchCenter = onOpenDispatchCenter,
        onCreateTeamPoolDispatch = onCreateTeamPoolDispatch,
        onCreateAssignedDispatch = onCreateAssignedDispatch,
        onRemoveMember = onRemoveMember,
        onApprovePendingMember = onApprovePendingMember,
        onCreateTeam = onCreateTeam,
        onJoinTeam = onJoinTeam,
        onRenameTeam = onRenameTeam,
        onQuitOrDismissTeam = onQuitOrDismissTeam,
    )
}

/**
 * Members-only view: removal is reported by the member's Long id, and feedback comes from the same
 * team route state as the center screen.
 */
@Composable
fun DriverTeamMembersRouteContent(
    account: DriverAccount,
    overview: TeamOverview,
    members: List<TeamMemberUi>,
    uiState: DriverTeamRouteUiState,
    onDismissFeedback: () -> Unit,
    onRemoveMember: (Long) -> Unit,
) {
    TeamMembersScreen(
        account = account,
        overview = overview,
        members = members,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onRemoveMember = onRemoveMember,
    )
}

/**
 * The Long and Boolean given to onApprovePendingMember by the screen are passed to the caller
 * unchanged.
 */
@Composable
fun DriverTeamPendingRouteContent(
    pendingMembers: List<TeamMemberUi>,
    uiState: DriverTeamRouteUiState,
    onDismissFeedback: () -> Unit,
    onApprovePendingMember: (Long, Boolean) -> Unit,
) {
    TeamPendingMembersScreen(
        pendingMembers = pendingMembers,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onDismissFeedback = onDismissFeedback,
        onApprovePendingMember = onApprovePendingMember,
    )
}

/**
 * Read-only route with no callbacks and no uiState, so it shows no feedback banner.
 */
@Composable
fun DriverTeamPerformanceRouteContent(
    overview: TeamOverview,
    members: List<TeamMemberUi>,
) {
    TeamPerformanceScreen(overview = overview, members = members)
}

/**
 * Read-only like the performance route: it only renders the overview and ranking list it is given.
 */
@Composable
fun DriverTeamRankingRouteContent(
    overview: TeamOverview,
    ranking: List<TeamRankingItemUi>,
) {
    TeamRankingScreen(overview = overview, ranking = ranking)
}
