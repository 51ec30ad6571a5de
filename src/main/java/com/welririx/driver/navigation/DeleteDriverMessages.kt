package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.deleteDriverMessages

/**
 * The message center's delete: the selected messages are removed on the backend, the outcome goes
 * to the page's feedback line, and the list and unread count are loaded again so the page shows
 * what the backend now holds.
 */
internal suspend fun deleteDriverMessages(
    messageFeedbackIsError: MutableState<Boolean>,
    messageFeedbackMessage: MutableState<String?>,
    messageActionSubmitting: MutableState<Boolean>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    selectedAnnouncements: List<AnnouncementItemUi>,
) {
    messageActionSubmitting.value = true
    runCatching {
        backendRepository.deleteDriverMessages(
            messageIds = selectedAnnouncements.map { it.backendId },
            account = driverAccount.value,
        )
    }.onSuccess {
        messageFeedbackMessage.value = "已删除 ${selectedAnnouncements.size} 条消息"
        messageFeedbackIsError.value = false
    }.onFailure { error ->
        messageFeedbackMessage.value = error.message ?: "删除消息失败"
        messageFeedbackIsError.value = true
    }
    messageActionSubmitting.value = false
    runCatching {
        refreshAnnouncementsFromBackend(
            environment = environment,
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            announcements = announcements,
            announcementNoticeUnreadCount = announcementNoticeUnreadCount,
        )
    }
}
