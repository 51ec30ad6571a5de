package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toAnnouncementItemUi

/**
 * Loads one message or notice in full when its detail page opens and puts it in place of the
 * list's short entry. The backend counts a notice as read once its details are fetched, so the
 * unread count is fetched again after a notice. Without a signed-in backend session, or when the
 * call fails, the list's entry is shown as it is.
 */
internal suspend fun hydrateAnnouncementDetail(
    environment: AppEnvironment,
    announcements: MutableState<List<AnnouncementItemUi>>,
    driverAccount: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    announcementNoticeUnreadCount: MutableState<Int>,
    announcementId: String,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    val item = announcements.value.firstOrNull { it.id == announcementId } ?: return
    runCatching {
        val detailed = when (item.source) {
            AnnouncementSource.Message -> backendRepository.fetchDriverMessageInfo(account, item.backendId)?.toAnnouncementItemUi()
            AnnouncementSource.Notice -> backendRepository.fetchDriverNoticeInfo(account, item.backendId)?.toAnnouncementItemUi()
        }
        if (detailed != null) {
            announcements.value = announcements.value.map { if (it.id == announcementId) detailed else it }
        }
        if (item.source == AnnouncementSource.Notice) {
            announcementNoticeUnreadCount.value = backendRepository.fetchDriverNoticeUnreadCount(account)
        }
    }
}
