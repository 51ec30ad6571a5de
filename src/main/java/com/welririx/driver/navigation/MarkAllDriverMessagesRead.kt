package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * The message center's "全部已读": the driver's unread messages (notices are read one by one when
 * opened) are marked read on the backend, the outcome goes to the page's feedback line, and the
 * list and unread count are loaded again so the page shows what the backend now holds.
 */
internal suspend fun markAllDriverMessagesRead(
    announcements: MutableState<List<AnnouncementItemUi>>,
    messageFeedbackIsError: MutableState<Boolean>,
    messageFeedbackMessage: MutableState<String?>,
    messageActionSubmitting: MutableState<Boolean>,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    announcementNoticeUnreadCount: MutableState<Int>,
) {
    messageActionSubmitting.value = true
    runCatching {
        val unread = announcements.value.filter { it.unread && it.source == AnnouncementSource.Message }
        if (unread.isNotEmpty()) {
            backendRepository.markDriverMessagesRead(driverAccount.value, unread.map { it.backendId })
        }
    }.onSuccess {
        messageFeedbackMessage.value = "消息已全部标记为已读"
        messageFeedbackIsError.value = false
    }.onFailure { error ->
        messageFeedbackMessage.value = error.message ?: "标记已读失败"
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
