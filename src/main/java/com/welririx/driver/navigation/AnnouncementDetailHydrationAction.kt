/*
 * Exposes a suspending entry point that hands an announcement id, the environment, the repository
 * and three shared Compose states to hydrateAnnouncementDetail, so callers must run it inside a
 * coroutine.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

internal suspend fun announcementDetailHydrationAction(
    announcementId: String,
    environment: AppEnvironment,
    announcements: MutableState<List<AnnouncementItemUi>>,
    driverAccount: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    announcementNoticeUnreadCount: MutableState<Int>,
) {
    // Arguments go by name, so the reordered announcementId cannot be misrouted, and the states
    // are passed as the caller's own objects, so any writes land in the caller's state.
    hydrateAnnouncementDetail(
        environment = environment,
        announcements = announcements,
        driverAccount = driverAccount,
        backendRepository = backendRepository,
        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
        announcementId = announcementId,
    )
}
