/*
 * Wraps markAllDriverMessagesRead as a no-argument callback: each invoke launches one coroutine in
 * the drawer scope and passes the constructor's state holders, environment, repository and driver
 * account through unchanged, so any change to the list, unread count, submitting flag or feedback
 * state comes from that function.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Marks all driver messages as read via [markAllDriverMessagesRead]. */
internal class MarkAllReadAction(
    private val drawerScope: CoroutineScope,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val messageFeedbackIsError: MutableState<Boolean>,
    private val messageFeedbackMessage: MutableState<String?>,
    private val messageActionSubmitting: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val repository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val announcementNoticeUnreadCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        drawerScope.launch {
            // Unlike the drawer refresh, no runCatching wraps this call, so an exception it throws
            // reaches the drawer scope's own handling.
            markAllDriverMessagesRead(
                announcements,
                messageFeedbackIsError,
                messageFeedbackMessage,
                messageActionSubmitting,
                environment,
                repository,
                driverAccount,
                announcementNoticeUnreadCount,
            )
        }
    }
}
