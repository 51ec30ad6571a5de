package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toAnnouncementItemUi

/**
 * The message center's data: the notices first, then the driver's own messages, and the count of
 * unread notices the workbench badge shows. Signed out or offline-only, nothing is asked.
 */
internal suspend fun refreshAnnouncementsFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    val messages = backendRepository.fetchDriverMessages(account).map { it.toAnnouncementItemUi() }
    val notices = backendRepository.fetchDriverNotices(account).map { it.toAnnouncementItemUi() }
    announcements.value = notices + messages
    announcementNoticeUnreadCount.value = backendRepository.fetchDriverNoticeUnreadCount(account)
}
