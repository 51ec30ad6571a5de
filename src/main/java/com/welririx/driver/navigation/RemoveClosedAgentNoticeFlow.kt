package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Deletes one of the agent's notices; the notice list and the message centre's notices are loaded
 * again so the deleted notice disappears from both.
 */
internal suspend fun removeClosedAgentNoticeFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    noticeId: Long,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessage.value = "请先登录后再删除公告"
        agentFeedbackIsError.value = true
        return
    }
    closedAgentSubmitting.value = true
    runCatching {
        backendRepository.removeClosedAgentNotice(account = account, noticeId = noticeId)
    }.onSuccess {
        // When the reload fails, the deleted notice is still taken out of the list held here.
        closedAgentNotices.value = runCatching {
            backendRepository.fetchClosedAgentNotices(account)
        }.getOrElse { closedAgentNotices.value.filterNot { it.noticeId == noticeId } }
        agentFeedbackMessage.value = "公告已删除"
        agentFeedbackIsError.value = false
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
        agentFeedbackMessage.value = error.message ?: "删除公告失败，请稍后重试"
        agentFeedbackIsError.value = true
    }
    closedAgentSubmitting.value = false
}
