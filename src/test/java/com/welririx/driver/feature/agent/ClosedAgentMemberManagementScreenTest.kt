/*
 * Renders ClosedAgentMemberManagementScreen over a live backend session and checks that a manager
 * can import drivers by phone and then remove one. The member list and feedback sit in Compose
 * state. Each screen callback calls the repository inside runBlocking, sets feedback and reloads
 * the list, so the screen recomposes with whatever the backend now holds. The test relies on a
 * login with the agent code making the first driver the agent's manager, and on that manager
 * appearing in its own member list.
 */
package com.welririx.driver.feature.agent

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.feature.MoneyBackendSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ClosedAgentMemberManagementScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun theAgentManagerImportsDriversByPhoneAndRemovesOne() {
        // Entering through the agent's invitation code makes the first driver its manager.
        backend.register("13800000801")
        // Logging in with the agent code binds this driver to the agent; the account returned is
        // used for every later repository call.
        val manager = runBlocking {
            backend.repository.loginWithPassword(
                "13800000801",
                "secret123",
                defaultBillingTemplates(),
                defaultDriverOperationSettings(),
                agentCode = "A0001",
            ).account
        }
        // These two drivers exist but aren't bound to the agent; the import below brings them in.
        backend.register("13800000802")
        backend.register("13800000803")

        // The first load holds only the manager, which is why the screen shows a count of one.
        var members by mutableStateOf(runBlocking { backend.repository.fetchClosedAgentMembers(manager) })
        var feedback by mutableStateOf<String?>(null)
        // reload replaces the whole list from the backend, so the counts and rows shown always
        // follow the server, never a local edit.
        fun reload() {
            members = runBlocking { backend.repository.fetchClosedAgentMembers(manager) }
        }
        composeRule.setContent {
            ClosedAgentMemberManagementScreen(
                driverId = manager.driverId,
                phoneNumber = manager.phoneNumber,
                members = members,
                submitting = false,
                feedbackMessage = feedback,
                feedbackIsError = false,
                onSubmitApplication = { phones, forceReplace ->
                    val result = runBlocking { backend.repository.importClosedAgentMembers(manager, phones, forceReplace) }
                    feedback = "已录入 ${result.successCount} 位司机"
                    reload()
                },
                onSubmitMemberId = { memberId ->
                    runBlocking { backend.repository.removeClosedAgentMember(manager, memberId) }
                    feedback = "已移除"
                    reload()
                },
                onClearFeedback = { feedback = null },
            )
        }

        composeRule.onNodeWithText("1 人").assertExists()
        // Junk and repeats are dropped before the import is sent.
        composeRule.onNodeWithText("司机手机号").performTextInput("13800000802\n12345，13800000803 13800000802")
        composeRule.onNodeWithText("已填写 2 个有效手机号").assertExists()
        composeRule.onNodeWithText("录入").performClick()
        composeRule.onNodeWithText("已录入 2 位司机").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        // After the import, the reloaded list holds the manager and both imported drivers.
        assertEquals(setOf("13800000801", "13800000802", "13800000803"), members.map { it.phone }.toSet())
        composeRule.onNodeWithText("3 人").assertExists()

        val removed: DriverBackendClosedAgentMember = members.first { it.phone == "13800000803" }
        // The row label is found by the same fallback as the screen uses: real name, then
        // nickname, then phone.
        composeRule.onNodeWithText(removed.driverRealName ?: removed.driverNickName ?: removed.phone).assertExists()
        // The manager's own row has no remove button; the first button belongs to another driver.
        val before = members.size
        val others = members.filter { it.phone != "13800000801" }
        // The manager's row has no remove button, so the buttons line up with the non-manager
        // members in list order. With others being 802 and 803, for example, 803 is at index 1 and
        // gets the second button.
        composeRule.onAllNodesWithText("移除")[others.indexOf(removed)].performClick()
        composeRule.onNodeWithText("确认将 13800000803 移出你的名下吗？").assertExists()
        composeRule.onNodeWithText("确认移除").performClick()
        composeRule.onNodeWithText("已移除").assertExists()
        // The reload after confirmation leaves one member fewer, and the removed phone is gone.
        assertEquals(before - 1, members.size)
        assertTrue(members.none { it.phone == "13800000803" })
    }
}
