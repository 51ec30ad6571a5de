/*
 * Shows the closed-agent notice management screen as a navigation destination, driven by
 * caller-owned state holders. Each composition reads the current notice list, submitting flag and
 * feedback values, which makes the route recompose when any of them change, and passes them to the
 * screen. Send and remove callbacks launch coroutines on drawerScope. Those coroutines get the
 * state holders themselves, so they can write results back into the notices, submitting flag,
 * feedback, announcements and unread count. The dismiss callback is remembered once and resets the
 * feedback state.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.agent.ClosedAgentNoticeManagementScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable content function type, so an instance can serve directly as a
 * destination's content. It keeps only holders supplied by the caller, and its callbacks write
 * into them.
 */
internal class ClosedAgentNoticeRoute(
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>
) : @Composable (
    AnimatedContentScope,
    NavBackStackEntry
) -> Unit {
    /**
     * Both parameters go unused; everything the screen shows comes from the constructor's state
     * holders.
     */
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // The composer Compose runs this call in; the route has no change mask of its own.
        val composer = currentComposer
        val changed = 0
        // Tracing runs only while a trace is active; this start must pair with the traceEventEnd
        // at the end of invoke.
        if (isTraceInProgress()) {
            traceEventStart(930982818, changed, -1, "com.welririx.driver.navigation.ThwDriverApp.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ThwDriverApp.kt:10615)")
        }
        // Reading .value during composition subscribes this route to these four states, so each
        // change recomposes it with fresh values.
        val closedAgentNotices = this.closedAgentNotices.value
        val closedAgentSubmitting = this.closedAgentSubmitting.value
        val agentFeedbackMessage = this.agentFeedbackMessage.value
        val agentFeedbackIsError = this.agentFeedbackIsError.value
        val drawerScope = this.drawerScope
        val environment = this.environment
        val backendRepository = this.backendRepository
        // The holders are captured rather than their values, so work finishing after this
        // composition still updates live state.
        val driverAccount = this.driverAccount
        val closedAgentSubmitting2 = this.closedAgentSubmitting
        val closedAgentNotices2 = this.closedAgentNotices
        val agentFeedbackIsError2 = this.agentFeedbackIsError
        val agentFeedbackMessage2 = this.agentFeedbackMessage
        val announcements = this.announcements
        val announcementNoticeUnreadCount = this.announcementNoticeUnreadCount
        // Each call launches a separate coroutine and returns Unit at once without waiting. The
        // lambda does not check closedAgentSubmitting itself, and noticeId may be null.
        val onSendClosedAgentNotice = { noticeId: Long?, title: String, content: String, sendAsNewVersion: Boolean ->
                drawerScope.launch {
                    // The action is built from the captured holders and then invoked with the same
                    // scope that launched it.
                    SaveClosedAgentNoticeAction(noticeId, title, content, sendAsNewVersion, environment, backendRepository, driverAccount, closedAgentSubmitting2, closedAgentNotices2, agentFeedbackIsError2, agentFeedbackMessage2, announcements, announcementNoticeUnreadCount)(drawerScope)
                }
                Unit
            }
        val environment2 = this.environment
        val backendRepository2 = this.backendRepository
        val driverAccount2 = this.driverAccount
        val closedAgentSubmitting3 = this.closedAgentSubmitting
        val closedAgentNotices3 = this.closedAgentNotices
        val agentFeedbackIsError3 = this.agentFeedbackIsError
        val agentFeedbackMessage3 = this.agentFeedbackMessage
        val announcements2 = this.announcements
        val announcementNoticeUnreadCount2 = this.announcementNoticeUnreadCount
        // Works like the send callback, but removes the notice whose id is given.
        val onRemoveClosedAgentNotice = { noticeId: Long ->
                drawerScope.launch {
                    removeClosedAgentNoticeFlow(environment2, backendRepository2, driverAccount2, closedAgentSubmitting3, closedAgentNotices3, agentFeedbackIsError3, agentFeedbackMessage3, announcements2, announcementNoticeUnreadCount2, noticeId)
                }
                Unit
            }
        // Groups the remembered slot so it stays at a stable position across recompositions; it
        // must be closed by the endReplaceableGroup below.
        composer.startReplaceableGroup(-1575663667)
        val agentFeedbackMessage4 = this.agentFeedbackMessage
        val agentFeedbackIsError4 = this.agentFeedbackIsError
        // On first composition the slot is Composer.Empty, so the dismiss lambda is created only
        // once and the screen receives the same instance afterwards.
        var rememberedValue = composer.rememberedValue()

        // Remembered callback that clears the feedback message and its error flag.
        if (rememberedValue == Composer.Empty) {
            val value: () -> Unit = {
                agentFeedbackMessage4.value = null
                agentFeedbackIsError4.value = false
            }
            rememberedValue = value
            composer.updateRememberedValue(value)
        }
        @Suppress("UNCHECKED_CAST")
        val onDismissFeedback = rememberedValue as () -> Unit
        composer.endReplaceableGroup()
        // The screen gets plain snapshot values for display and the three callbacks for user
        // actions.
        ClosedAgentNoticeManagementScreen(closedAgentNotices, closedAgentSubmitting, agentFeedbackMessage, agentFeedbackIsError, onSendClosedAgentNotice, onRemoveClosedAgentNotice, onDismissFeedback)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
