/*
 * Shows one announcement's detail screen for a navigation entry. It takes the announcement id from
 * the route arguments and starts a hydration action with the environment, repository, account and
 * unread-count state. The screen finds the announcement in the shared announcements list, so
 * whatever the action writes there reaches this view through recomposition.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry

import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

internal class AnnouncementDetailComposable(
    private val environment: AppEnvironment,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val announcementNoticeUnreadCount: MutableState<Int>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing arguments bundle or key gives an empty string instead of null, so the effect
        // key and the lookup below never see null.
        val announcementId = entry.arguments?.getString("announcementId").orEmpty()

        // Keyed on the id, so recompositions with the same id do not restart the action; a new id
        // cancels the running one and launches again.
        LaunchedEffect(announcementId) {
            announcementDetailHydrationAction(
                announcementId = announcementId,
                environment = environment,
                announcements = announcements,
                driverAccount = driverAccount,
                backendRepository = backendRepository,
                announcementNoticeUnreadCount = announcementNoticeUnreadCount,
            )
        }

        // This reads announcements.value during composition, so it recomposes when the list
        // changes, and it passes null while no item has a matching id.
        DriverAnnouncementDetailRouteContent(
            announcement = announcements.value.firstOrNull { it.id == announcementId },
        )
    }
}
