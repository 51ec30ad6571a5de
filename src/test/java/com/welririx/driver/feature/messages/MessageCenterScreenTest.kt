/*
 * Covers the system messages of the message center against a backend session. A leader's approval
 * of a team join gives the applicant a message, which the test lists, opens, marks read and
 * deletes. The test plays the messages route: each callback makes its repository call
 * synchronously and then reloads the list into announcements, so the screen always shows what the
 * backend holds. The opened state chooses between MessageCenterScreen and MessageDetailScreen, and
 * setting it back to null returns to the list.
 */
package com.welririx.driver.feature.messages

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.deleteDriverMessages
import com.welririx.driver.data.backend.toAnnouncementItemUi
import com.welririx.driver.feature.MoneyBackendSession
import com.welririx.stub.backend.grantMembership
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class MessageCenterScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    /**
     * Fetches the applicant's messages and maps each one to the screen's item type. It runs after
     * every change, so the list follows the backend.
     */
    private fun loadMessages(account: DriverAccount): List<AnnouncementItemUi> = runBlocking {
        backend.repository.fetchDriverMessages(account).map { it.toAnnouncementItemUi() }
    }

    @Test
    fun aSystemMessageIsListedReadAndDeleted() {
        // Two drivers and a team: the applicant gets a system message when the leader answers.
        val leaderPhone = "13800000501"
        val leader = backend.register(leaderPhone)
        val applicant = backend.register("13800000502")
        // Grants membership on the server by phone number before the leader creates the team.
        backend.server.grantMembership(leaderPhone, 21L)
        runBlocking {
            val team = backend.repository.createTeam(leader, "消息小队")
            backend.repository.applyJoinTeam(applicant, "消息小队")
            // single() requires exactly one pending request, the applicant's; both ids are
            // nullable and are forced.
            val request = backend.repository.fetchPendingTeamMembers(leader, team.teamId!!).single()
            backend.repository.approveTeamMember(leader, request.memberId!!, true)
        }

        // Starts from what the backend holds after the approval, including the registration
        // welcome and the approval message.
        var announcements by mutableStateOf(loadMessages(applicant))
        var opened by mutableStateOf<AnnouncementItemUi?>(null)
        composeRule.setContent {
            // Copied into a local value because a delegated property cannot be smart-cast to
            // non-null for the detail call.
            val current = opened
            if (current != null) {
                MessageDetailScreen(announcement = current)
            } else {
                MessageCenterScreen(
                    announcements = announcements,
                    networkLabel = "在线",
                    lastSyncLabel = "",
                    pendingSyncEvents = 0,
                    pendingRepairTasks = 0,
                    backendModeLabel = "",
                    faqCount = 0,
                    learningCount = 0,
                    unreadMessageCount = announcements.count { it.unread },
                    unreadNoticeCount = 0,
                    actionSubmitting = false,
                    feedbackMessage = null,
                    feedbackIsError = false,
                    onRefresh = { announcements = loadMessages(applicant) },
                    // As the messages route does: opening marks the message read, then shows it.
                    onOpenAnnouncement = { item ->
                        runBlocking { backend.repository.markDriverMessagesRead(applicant, listOf(item.backendId)) }
                        announcements = loadMessages(applicant)
                        opened = item
                    },
                    onMarkAllMessagesRead = {
                        runBlocking {
                            // Sends only the ids of unread items, taken from the list the screen
                            // is showing.
                            backend.repository.markDriverMessagesRead(applicant, announcements.filter { it.unread }.map { it.backendId })
                        }
                        announcements = loadMessages(applicant)
                    },
                    onDeleteMessages = { items ->
                        runBlocking { backend.repository.deleteDriverMessages(items.map { it.backendId }, applicant) }
                        announcements = loadMessages(applicant)
                    },
                    onDismissFeedback = {},
                    onOpenHelpCenter = {},
                    onOpenLearningCenter = {},
                    onOpenFeedback = {},
                )
            }
        }

        // Opens the system messages tab, where "全部已读" is offered only while something is unread.
        composeRule.onNodeWithText("系统提醒").performClick()
        composeRule.onNodeWithText("全部已读").assertExists()
        composeRule.onNodeWithText("入队申请已通过").performClick()

        // The detail shows the whole message.
        composeRule.onNodeWithText("小队“消息小队”已同意您的入队申请。").assertExists()
        // Reads the state directly: the reload in onOpenAnnouncement must already show the message
        // as read.
        assertFalse(announcements.first { it.title == "入队申请已通过" }.unread)

        // Back in the centre the registration welcome is still unread until all are marked read.
        opened = null
        // opened was reset outside composition, and the lookup waits for the list to recompose
        // before the tab is tapped again.
        composeRule.onNodeWithText("系统提醒").performClick()
        composeRule.onNodeWithText("欢迎加入").assertExists()
        composeRule.onNodeWithText("全部已读").performClick()
        // Once nothing is unread, the button disappears.
        composeRule.onNodeWithText("全部已读").assertDoesNotExist()
        assertTrue(announcements.none { it.unread })

        // After "清空", the list comes back empty from the backend, so all of the applicant's
        // messages were deleted.
        composeRule.onNodeWithText("清空").performClick()
        composeRule.onNodeWithText("暂无系统提醒").assertExists()
        composeRule.onNodeWithText("清空").assertDoesNotExist()
        // Checked against a fresh fetch instead of the state, so the deletion is known to have
        // reached the backend.
        assertEquals(emptyList<AnnouncementItemUi>(), loadMessages(applicant))
    }
}
