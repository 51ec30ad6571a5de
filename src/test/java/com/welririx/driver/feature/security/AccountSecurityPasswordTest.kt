/*
 * Checks that AccountSecurityScreen enables saving a new password only once the confirmation
 * matches, and that the change then reaches the backend. onSubmitPasswordChange blocks on the
 * repository's changePassword. The result is proved by logging in with the new password.
 */
package com.welririx.driver.feature.security

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.feature.StubBackendSession
import com.welririx.driver.feature.performTextClearanceAndInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class AccountSecurityPasswordTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = StubBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun passwordChangeWaitsForMatchingEntriesThenSignsInWithTheNewPassword() {
        val account = backend.register("13800000021", "oldpass1").account
        composeRule.setContent {
            AccountSecurityScreen(
                account = account,
                submitting = false,
                feedbackMessage = null,
                feedbackIsError = false,
                onDismissFeedback = {},
                onSubmitPasswordChange = { old, new -> runBlocking { backend.repository.changePassword(account, old, new) } },
                onLogout = {},
            )
        }

        composeRule.onNodeWithText("旧密码").performTextInput("oldpass1")
        composeRule.onNodeWithText("新密码").performTextInput("newpass2")
        // Differs from the new password in its last character, which must bring up the mismatch
        // message and keep saving disabled.
        composeRule.onNodeWithText("确认新密码").performTextInput("newpass3")
        composeRule.onNodeWithText("两次输入的新密码不一致。").assertExists()
        composeRule.onNodeWithText("保存新密码").assertIsNotEnabled()

        // Replacing the confirmation with the same text as the new password is what enables the
        // button.
        composeRule.onNodeWithText("确认新密码").performTextClearanceAndInput("newpass2")
        composeRule.onNodeWithText("保存新密码").assertIsEnabled().performClick()
        composeRule.waitForIdle()
        // Logging in with the new password yields the account only if the change was stored; the
        // phone number just confirms it is the same account.
        assertEquals("13800000021", backend.login("13800000021", "newpass2").account.phoneNumber)
    }
}
