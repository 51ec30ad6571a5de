/*
 * Saves an agent notice through the backend and then refreshes two lists: the agent's own notices
 * and the message-centre announcements. Feedback is shared through a message plus an error flag,
 * and a submitting flag covers the save and the first reload. A failed announcement refresh is
 * ignored, so the save still reports success.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Saves one of the agent's notices (a new one when [noticeId] is null). The notice list is loaded
 * again from the backend, and so are the message centre's notices, where the agent's enabled
 * notices reach their drivers and the agent themself.
 */
internal suspend fun saveClosedAgentNoticeFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    noticeId: Long?,
    title: String,
    content: String,
    enabled: Boolean,
) {
    val account = driverAccount.value
    // The sign-in check happens before the submitting flag is raised, so this early exit leaves
    // that flag untouched.
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessage.value = "请先登录后再保存公告"
        agentFeedbackIsError.value = true
        return
    }
    closedAgentSubmitting.value = true
    // The save and the reload share one runCatching, so a reload that throws after a successful
    // save takes the failure branch and shows an error message.
    runCatching {
        backendRepository.saveClosedAgentNotice(
            account = account,
            noticeId = noticeId,
            title = title,
            content = content,
            enabled = enabled,
        )
        closedAgentNotices.value = backendRepository.fetchClosedAgentNotices(account)
    }.onSuccess {
        // The text depends only on whether an id was passed, so a null id reads as published and
        // any id reads as updated.
        agentFeedbackMessage.value = if (noticeId == null) "公告已发布" else "公告已更新"
        agentFeedbackIsError.value = false
        // Its own runCatching keeps a failed announcement refresh from overwriting the success
        // message or raising the error flag.
        runCatching {
            refreshAnnouncementsFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                announcements = announcements,
                announcementNoticeUnreadCount = announcementNoticeUnreadCount,
            )
        }
    }.onFailure { error ->
        agentFeedbackMessage.value = error.message ?: "保存公告失败，请稍后重试"
        agentFeedbackIsError.value = true
    }
    // Reached after either branch, because runCatching holds the errors from both backend calls.
    closedAgentSubmitting.value = false
}
