/*
 * Checks the phone-number change in SettingsScreen against the backend. A wrong code is refused
 * and leaves the new number unbound, while the code actually sent to the new number binds it to
 * the driver. Only the code request and the submit callbacks are wired to the repository. A failed
 * submit's message is kept in refusal so the test can read the backend's reason. The dialog is
 * opened once for each attempt, starting from the account security entry.
 */
package com.welririx.driver.feature.settings

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.feature.StubBackendSession
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
// No screen-size qualifier: with one, a text field in a dialog never lets Compose idle under
// Robolectric (robolectric/robolectric#8460).
class SettingsPhoneChangeTest {
    @get:Rule
    val composeRule = createComposeRule()

    private val backend = StubBackendSession()
    /**
     * The message of the last failed phone update, or null after a successful one.
     */
    private var refusal: String? = null

    @After
    fun stopBackend() = backend.close()

    /**
     * Called once per test, since the compose rule accepts only one setContent.
     */
    private fun setSettingsContent(account: DriverAccount) {
        composeRule.setContent {
            SettingsScreen(
                account = account,
                operationSettings = defaultDriverOperationSettings(),
                phoneChangeSubmitting = false,
                accountCancellationSubmitting = false,
                appVersionLabel = "1.0.0",
                appUpdateActionLabel = "检查更新",
                insuranceTermsDocument = null,
                feedbackMessage = null,
                feedbackIsError = false,
                onDismissFeedback = {},
                onRequestPhoneVerificationCode = { phone -> backend.repository.sendDriverLoginSmsCode(phone) },
                onSubmitPhoneNumber = { phone, code ->
                    refusal = runCatching { runBlocking { backend.repository.updateDriverPhone(account, phone, code) } }
                        .exceptionOrNull()?.message
                },
                onSubmitAccountCancellation = {},
                onNavigateCertificationProfile = {},
                onNavigateAccountSecurity = {},
                onNavigatePricingSettings = {},
                onNavigateUserAgreement = {},
                onNavigatePrivacyPolicy = {},
                onNavigateHelpCenter = {},
                onNavigateLearningCenter = {},
                onCheckAppUpdate = {},
                onToggleVoiceBroadcast = {},
                onToggleSkipToPickupForSelfCreatedOrders = {},
                onToggleDefaultCreateOrderSmsStart = {},
                onToggleDefaultCreateOrderSmsEnd = {},
                onUpdateServiceAutoScreenOffMinutes = {},
                onUpdateHistoryOrderDetailTemplate = {},
                onLogout = {},
            )
        }
    }

    @Test
    fun phoneChangeIsSavedOnlyWithTheCodeSentToTheNewNumber() {
        val account = backend.register("13800000011", "secret123").account
        setSettingsContent(account)

        composeRule.onNodeWithText("账号安全").performClick()
        composeRule.onNodeWithText("登录手机号").performClick()
        composeRule.onNodeWithText("新手机号").performTextInput("13900000011")
        composeRule.onNodeWithText("获取验证码").performClick()
        // Waits until the server has recorded a code for the new number before reading it.
        composeRule.waitUntil(5_000) { backend.server.lastSmsCode("13900000011") != null }
        val sentCode = backend.server.lastSmsCode("13900000011")!!

        // A wrong code goes to the backend, which refuses it and keeps the number.
        val wrongCode = sentCode.map { if (it == '9') '0' else it + 1 }.joinToString("")
        composeRule.onNodeWithText("验证码").performTextInput(wrongCode)
        // The button is enabled with any code filled in; rejecting a wrong one is left to the
        // backend.
        composeRule.onNodeWithText("保存").assertIsEnabled().performClick()
        composeRule.waitForIdle()
        // The backend's refusal, passed through as the exception message.
        assertEquals("验证码错误", refusal)
        // The refused change left the new number without a driver.
        assertNull(backend.server.driverIdByPhone("13900000011"))

        // The dialog is opened again from the start for the second attempt.
        composeRule.onNodeWithText("账号安全").performClick()
        composeRule.onNodeWithText("登录手机号").performClick()
        composeRule.onNodeWithText("新手机号").performTextInput("13900000011")
        composeRule.onNodeWithText("获取验证码").performClick()
        // Waits for the screen's sent message rather than the server's code, because a code for
        // this number is already on record from the first request.
        composeRule.waitUntil(5_000) {
            composeRule.onAllNodesWithText("验证码已发送到新手机号，请填写后保存。").fetchSemanticsNodes().isNotEmpty()
        }
        // The latest code recorded for the new number.
        composeRule.onNodeWithText("验证码").performTextInput(backend.server.lastSmsCode("13900000011")!!)
        composeRule.onNodeWithText("保存").assertIsEnabled().performClick()
        composeRule.waitForIdle()
        // The new number now belongs to the signed-in driver.
        assertEquals(account.driverId, backend.server.driverIdByPhone("13900000011"))
    }
}
