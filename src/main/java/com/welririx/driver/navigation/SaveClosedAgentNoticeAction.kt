/*
 * Holds one agent notice's edits and the backend and Compose state holders the save touches.
 * Invoking it hands everything to saveClosedAgentNoticeFlow and suspends until that flow returns.
 * All updates to the submitting flag, notice list, feedback, announcements and unread count happen
 * inside that flow.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope

internal class SaveClosedAgentNoticeAction(
    private val noticeId: Long?,
    private val title: String,
    private val content: String,
    private val enabled: Boolean,
    private val environment: AppEnvironment,
    private val repository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>
) {
    /**
     * The drawerScope argument is not forwarded. The flow runs in whatever coroutine calls this,
     * so the caller picks the scope by where it invokes it.
     */
    suspend operator fun invoke(drawerScope: CoroutineScope) {
        saveClosedAgentNoticeFlow(
            environment = environment,
            backendRepository = repository,
            driverAccount = driverAccount,
            closedAgentSubmitting = closedAgentSubmitting,
            closedAgentNotices = closedAgentNotices,
            agentFeedbackIsError = agentFeedbackIsError,
            agentFeedbackMessage = agentFeedbackMessage,
            announcements = announcements,
            announcementNoticeUnreadCount = announcementNoticeUnreadCount,
            noticeId = noticeId,
            title = title,
            content = content,
            enabled = enabled
        )
    }
}
