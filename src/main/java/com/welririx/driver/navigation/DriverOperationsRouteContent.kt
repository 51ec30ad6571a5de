package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.formatSyncTime
import com.welririx.driver.app.shouldDisplayInDriverInbox
import com.welririx.driver.feature.dispatch.DispatchCenterScreen
import com.welririx.driver.feature.dispatch.DispatchDetailSource
import com.welririx.driver.feature.dispatch.DispatchOrderDetailScreen
import com.welririx.driver.feature.messages.MessageCenterScreen
import com.welririx.driver.feature.messages.MessageDetailScreen

internal fun buildDriverMessageRouteUiState(
    announcements: List<AnnouncementItemUi>,
    activeOrder: ActiveServiceOrder?,
    operationSettings: DriverOperationSettings,
    lastSuccessfulSyncEpochMillis: Long?,
    pendingSyncEvents: Int,
    pendingRepairTasks: Int,
    backendModeLabel: String,
    faqCount: Int,
    learningCount: Int,
    unreadNoticeCount: Int,
    actionSubmitting: Boolean,
    feedbackMessage: String?,
    feedbackIsError: Boolean
): DriverMessageRouteUiState {
    val inboxAnnouncements = announcements.filter(AnnouncementItemUi::shouldDisplayInDriverInbox)
    val totalNoticeCount = inboxAnnouncements.count { it.source == AnnouncementSource.Notice }
    val unreadMessageCount = inboxAnnouncements.count { item ->
        item.source == AnnouncementSource.Message && item.unread
    }
    val boundedUnreadNoticeCount = unreadNoticeCount.coerceAtLeast(0).coerceAtMost(totalNoticeCount)
    return DriverMessageRouteUiState(
        networkLabel = activeOrder?.networkCondition?.label
            ?: operationSettings.defaultNetworkCondition.label,
        lastSyncLabel = lastSuccessfulSyncEpochMillis?.let(::formatSyncTime) ?: "暂无更新",
        pendingSyncEvents = pendingSyncEvents,
        pendingRepairTasks = pendingRepairTasks,
        backendModeLabel = backendModeLabel,
        faqCount = faqCount,
        learningCount = learningCount,
        unreadMessageCount = unreadMessageCount,
        unreadNoticeCount = boundedUnreadNoticeCount,
        badgeCount = (unreadMessageCount + boundedUnreadNoticeCount).coerceAtLeast(0),
        actionSubmitting = actionSubmitting,
        feedbackMessage = feedbackMessage,
        feedbackIsError = feedbackIsError
    )
}

@Composable
internal fun DriverMessageCenterRouteContent(
    announcements: List<AnnouncementItemUi>,
    uiState: DriverMessageRouteUiState,
    onRefresh: () -> Unit,
    onOpenAnnouncement: (AnnouncementItemUi) -> Unit,
    onMarkAllMessagesRead: () -> Unit,
    onDeleteMessages: (List<AnnouncementItemUi>) -> Unit,
    onDismissFeedback: () -> Unit,
    onOpenHelpCenter: () -> Unit,
    onOpenLearningCenter: () -> Unit,
    onOpenFeedback: () -> Unit
) {
    val inboxAnnouncements = announcements.filter(AnnouncementItemUi::shouldDisplayInDriverInbox)
    MessageCenterScreen(
        announcements = inboxAnnouncements,
        networkLabel = uiState.networkLabel,
        lastSyncLabel = uiState.lastSyncLabel,
        pendingSyncEvents = uiState.pendingSyncEvents,
        pendingRepairTasks = uiState.pendingRepairTasks,
        backendModeLabel = uiState.backendModeLabel,
        faqCount = uiState.faqCount,
        learningCount = uiState.learningCount,
        unreadMessageCount = uiState.unreadMessageCount,
        unreadNoticeCount = uiState.unreadNoticeCount,
        actionSubmitting = uiState.actionSubmitting,
        feedbackMessage = uiState.feedbackMessage,
        feedbackIsError = uiState.feedbackIsError,
        onRefresh = onRefresh,
        onOpenAnnouncement = onOpenAnnouncement,
        onMarkAllMessagesRead = onMarkAllMessagesRead,
        onDeleteMessages = onDeleteMessages,
        onDismissFeedback = onDismissFeedback,
        onOpenHelpCenter = onOpenHelpCenter,
        onOpenLearningCenter = onOpenLearningCenter,
        onOpenFeedback = onOpenFeedback
    )
}

@Composable
internal fun DriverAnnouncementDetailRouteContent(
    announcement: AnnouncementItemUi?
) {
    MessageDetailScreen(announcement = announcement)
}

@Composable
internal fun DriverDispatchCenterRouteContent(
    account: DriverAccount,
    teamOverview: TeamOverview,
    assignedOrders: List<DispatchOrderCandidate>,
    myOrders: List<DispatchOrderCandidate>,
    myStatusFilter: DispatchOrderStatus,
    initialTabName: String? = null,
    dispatchCenterEntryToken: Int = 0,
    hasActiveOrder: Boolean,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onOpenTeamCenter: () -> Unit,
    onMyStatusFilterChange: (DispatchOrderStatus) -> Unit,
    onOpenDetail: (DispatchOrderCandidate, DispatchDetailSource) -> Unit,
    onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit
) {
    DispatchCenterScreen(
        account = account,
        teamOverview = teamOverview,
        assignedOrders = assignedOrders,
        myOrders = myOrders,
        myStatusFilter = myStatusFilter,
        initialTabName = initialTabName,
        dispatchCenterEntryToken = dispatchCenterEntryToken,
        hasActiveOrder = hasActiveOrder,
        onBack = onBack,
        onRefresh = onRefresh,
        onOpenTeamCenter = onOpenTeamCenter,
        onMyStatusFilterChange = onMyStatusFilterChange,
        onOpenDetail = onOpenDetail,
        onAcceptAssignedOrder = onAcceptAssignedOrder,
        onRefuseAssignedOrder = onRefuseAssignedOrder
    )
}

@Composable
internal fun DriverDispatchDetailRouteContent(
    order: DispatchOrderCandidate?,
    source: DispatchDetailSource,
    acceptEnabled: Boolean,
    onRefresh: () -> Unit,
    onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit
) {
    DispatchOrderDetailScreen(
        candidate = order,
        source = source,
        acceptEnabled = acceptEnabled,
        onRefresh = onRefresh,
        onAcceptAssignedOrder = onAcceptAssignedOrder,
        onRefuseAssignedOrder = onRefuseAssignedOrder
    )
}
