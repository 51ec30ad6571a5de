/*
 * Renders the driver message center route and wires each user action to shared Compose state and
 * the backend repository. Refresh, mark-all-read and delete all receive the same announcements,
 * account and unread-count states. Mark-all-read and delete also share the feedback message, error
 * flag and submitting flag, so both report through one set of feedback state. Their work runs in
 * the drawer scope passed in. The help, learning and feedback entries only navigate through the
 * NavHostController.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun AnimatedContentScope.DriverMessageCenterDestination(
    backStackEntry: NavBackStackEntry,
    messageRouteUiState: DriverMessageRouteUiState,
    announcements: MutableState<List<AnnouncementItemUi>>,
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    announcementNoticeUnreadCount: MutableState<Int>,
    helpCategories: MutableState<List<HelpCategoryUi>>,
    helpQuestions: MutableState<List<HelpQuestionUi>>,
    learningResources: MutableState<List<LearningResourceUi>>,
    navController: NavHostController,
    messageFeedbackIsError: MutableState<Boolean>,
    messageFeedbackMessage: MutableState<String?>,
    messageActionSubmitting: MutableState<Boolean>,
) {
    // Refresh also receives the help category, help question and learning resource states, so
    // whatever it loads is written into the same objects that other destinations read.
    val loadResourcesIntoState = DrawerRefreshAction(
        drawerScope = drawerScope,
        environment = environment,
        repository = backendRepository,
        driverAccount = driverAccount,
        announcements = announcements,
        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
        helpCategories = helpCategories,
        helpQuestions = helpQuestions,
        learningResources = learningResources,
    )
    // Opening an announcement is given only the nav controller, unlike the other actions, so it
    // has no access to the shared states or the repository.
    val openDetailWithState = AnnouncementClickHandler(navController = navController)
    // The list is read with .value here, during composition, so Compose tracks the read and
    // recomposes this route whenever announcements is assigned a new value by refresh,
    // mark-all-read or delete.
    DriverMessageCenterRouteContent(
        announcements = announcements.value,
        uiState = messageRouteUiState,
        onRefresh = loadResourcesIntoState,
        onOpenAnnouncement = openDetailWithState,
        onMarkAllMessagesRead = MarkAllReadAction(
            drawerScope = drawerScope,
            announcements = announcements,
            messageFeedbackIsError = messageFeedbackIsError,
            messageFeedbackMessage = messageFeedbackMessage,
            messageActionSubmitting = messageActionSubmitting,
            environment = environment,
            repository = backendRepository,
            driverAccount = driverAccount,
            announcementNoticeUnreadCount = announcementNoticeUnreadCount,
        ),
        onDeleteMessages = { selectedAnnouncements ->
            drawerScope.launch {
                // Each delete request launches its own coroutine in drawerScope, so two quick
                // requests run independently of each other. Each gets the selection the route
                // reports, plus the feedback and submitting states that mark-all-read also writes.
                deleteDriverMessages(
                    messageFeedbackIsError = messageFeedbackIsError,
                    messageFeedbackMessage = messageFeedbackMessage,
                    messageActionSubmitting = messageActionSubmitting,
                    environment = environment,
                    backendRepository = backendRepository,
                    driverAccount = driverAccount,
                    announcements = announcements,
                    announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                    selectedAnnouncements = selectedAnnouncements,
                )
            }
        },
        // Remembered once so the same callback instance survives recomposition.
        onDismissFeedback = remember {
            {
                // Dismissing resets both feedback states to their starting pair, no message and
                // not an error, so the next action begins from a neutral feedback state.
                messageFeedbackMessage.value = null
                messageFeedbackIsError.value = false
            }
        },
        onOpenHelpCenter = { navController.navigate(DriverDestination.HelpCenter.route) },
        onOpenLearningCenter = { navController.navigate(DriverDestination.LearningCenter.route) },
        onOpenFeedback = { navController.navigate(DriverDestination.HelpCenter.route) },
    )
}
