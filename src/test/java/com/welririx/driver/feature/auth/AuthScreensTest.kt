/*
 * Tests the privacy consent screen and the sign-in screen under Robolectric, checking that each
 * sign-in flow reaches a StubBackendSession and that its answer comes back to the screen.
 * setLoginContent composes LoginScreen with callbacks that call the session's login or repository
 * and block until they return; the outcome goes into remembered message state, so a failure's
 * message appears on screen and a success's phone number goes to onSignedIn. The SMS, registration
 * and reset tests first ask for a code through the screen, wait until the server has recorded one
 * for that phone, and then type that code back in. Each test gets its own session, which
 * stopBackend closes afterwards. The last test replaces the backend with a code request that never
 * returns, to check the code button after the screen is rebuilt.
 */
package com.welririx.driver.feature.auth

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.StateRestorationTester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.app.DriverPrivacyConsent
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.feature.StubBackendSession
import com.welririx.driver.feature.performTextClearanceAndInput
import com.welririx.driver.feature.settings.PolicyDocumentContent
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// Tall enough that every item of the sign-in list is composed at once.
@Config(qualifiers = "w400dp-h1800dp")
class AuthScreensTest {
    /**
     * Hosts the composed screen; each test or helper sets its content once per test.
     */
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * The application context is the one DriverPrivacyConsent reads and writes, so what the
     * screen's accept callback stores is what isAccepted reports.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit creates a new instance for each test method, so every test starts with a fresh
     * session; stopBackend closes it after the test.
     */
    private val backend = StubBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun acceptingTheConsentStoresItAndDecliningDoesNot() {
        var rejected = false
        composeRule.setContent {
            DriverPrivacyConsentScreen(
                onAccept = { DriverPrivacyConsent.accept(context) },
                onReject = { rejected = true },
            )
        }
        // Declining first: onReject only sets the flag, so no consent may be stored yet.
        composeRule.onNodeWithText("暂不使用").performClick()
        assertTrue(rejected)
        assertFalse(DriverPrivacyConsent.isAccepted(context))

        // The accept callback calls DriverPrivacyConsent.accept, so only this click makes
        // isAccepted true.
        composeRule.onNodeWithText("同意并继续").performClick()
        assertTrue(DriverPrivacyConsent.isAccepted(context))
    }

    /** The sign-in screen wired the way the app wires it: each callback calls the repository. */
    private fun setLoginContent(
        onSignedIn: (String) -> Unit = {},
        onRegistered: () -> Unit = {},
        onPasswordReset: () -> Unit = {},
    ) {
        composeRule.setContent {
            // The message and its error flag are remembered state, so each write from report
            // recomposes LoginScreen with the new text.
            var message by remember { mutableStateOf<String?>(null) }
            var messageIsError by remember { mutableStateOf(false) }
            // A failure shows the exception's message with the error flag set. A success shows the
            // returned phone number as the message and passes it to onSignedIn.
            fun report(result: Result<String>) {
                message = result.getOrElse { it.message }
                messageIsError = result.isFailure
                result.onSuccess(onSignedIn)
            }
            LoginScreen(
                isLoading = false,
                message = message,
                messageIsError = messageIsError,
                agreementChecked = true,
                userAgreementContent = PolicyDocumentContent("用户协议", null),
                privacyPolicyContent = PolicyDocumentContent("隐私政策", null),
                onPasswordLogin = { phone, password ->
                    report(runCatching { backend.login(phone, password).account.phoneNumber })
                },
                onRequestSmsCode = { phone -> runCatching { backend.repository.sendDriverLoginSmsCode(phone) }.isSuccess },
                onSmsLogin = { phone, code ->
                    report(
                        runCatching {
                            // runBlocking completes the suspending repository call inside the
                            // click handler, so the message is set before the test's next check
                            // runs.
                            runBlocking {
                                backend.repository.loginWithPhoneCode(
                                    phone = phone,
                                    smsCode = code,
                                    fallbackTemplates = defaultBillingTemplates(),
                                    fallbackOperationSettings = defaultDriverOperationSettings(),
                                )
                            }.account.phoneNumber
                        },
                    )
                },
                onForgotPassword = { phone, password, code ->
                    runCatching {
                        // Only a successful reset calls onPasswordReset; a failure is caught by
                        // runCatching and shows nothing.
                        runBlocking {
                            backend.repository.resetDriverPassword(
                                phone,
                                password,
                                code,
                                defaultBillingTemplates(),
                                defaultDriverOperationSettings(),
                            )
                        }
                    }.onSuccess { onPasswordReset() }
                },
                onRegister = { phone, password, code ->
                    runCatching {
                        // As with the reset, only a successful registration calls onRegistered,
                        // and a failure is dropped.
                        runBlocking {
                            backend.repository.registerDriverAccount(
                                phone,
                                password,
                                code,
                                defaultBillingTemplates(),
                                defaultDriverOperationSettings(),
                            )
                        }
                    }.onSuccess { onRegistered() }
                },
                onAgreementCheckedChange = {},
                onAgreementConfirmed = {},
                onRequireAgreement = {},
            )
        }
    }

    @Test
    fun passwordSignInReachesTheBackendAndAWrongPasswordShowsItsAnswer() {
        // The account has to exist on the server before the correct password can sign in.
        backend.register("13800000001", "secret123")
        var signedInPhone: String? = null
        setLoginContent(onSignedIn = { signedInPhone = it })

        composeRule.onNodeWithText("手机号").performTextInput("13800000001")
        composeRule.onNodeWithText("密码").performTextInput("wrong-pass")
        composeRule.onNodeWithText("登录").performClick()
        // report puts the failure's exception message on screen, so this text is the backend's
        // answer to the wrong password.
        composeRule.onNodeWithText("账号或密码错误").assertExists()

        composeRule.onNodeWithText("密码").performTextClearanceAndInput("secret123")
        composeRule.onNodeWithText("登录").performClick()
        // Lets the click's recomposition settle before the captured phone number is read.
        composeRule.waitForIdle()
        assertEquals("13800000001", signedInPhone)
    }

    @Test
    fun wechatSignInWithoutTheWechatAppSaysSo() {
        setLoginContent()

        // The served WeChat SDK answers that no WeChat app is installed here, and the screen shows it.
        composeRule.onNodeWithText("微信登录").performClick()
        composeRule.onNodeWithText("您未安装微信客户端").assertExists()
    }

    @Test
    fun smsSignInUsesTheCodeTheBackendSent() {
        var signedInPhone: String? = null
        setLoginContent(onSignedIn = { signedInPhone = it })

        // In SMS mode the code button stays off until a phone number is typed.
        composeRule.onNodeWithText("短信登录").performClick()
        composeRule.onNodeWithText("获取验证码").assertIsNotEnabled()
        composeRule.onNodeWithText("手机号").performTextInput("13800000002")
        composeRule.onNodeWithText("获取验证码").performClick()
        // Polls for up to 5,000 ms until the server has recorded a code for this phone.
        composeRule.waitUntil(5_000) { backend.server.lastSmsCode("13800000002") != null }

        // The typed code is the one the server issued, so the sign-in succeeds only if it passes
        // the server's check.
        composeRule.onNodeWithText("验证码").performTextInput(backend.server.lastSmsCode("13800000002")!!)
        composeRule.onNodeWithText("登录").performClick()
        composeRule.waitForIdle()
        assertEquals("13800000002", signedInPhone)
    }

    @Test
    fun registrationNeedsAPhoneAndAFullCode() {
        var registered = false
        setLoginContent(onRegistered = { registered = true })

        composeRule.onNodeWithText("注册账号").performClick()
        // Without a phone number neither a code nor the registration can be asked for.
        composeRule.onNodeWithText("获取验证码").assertIsNotEnabled()
        // The registration button is off as well while the phone field is empty.
        composeRule.onNodeWithText("注册").assertIsNotEnabled()

        composeRule.onNodeWithText("手机号").performTextInput("13800000003")
        composeRule.onNodeWithText("获取验证码").performClick()
        composeRule.waitUntil(5_000) { backend.server.lastSmsCode("13800000003") != null }
        composeRule.onNodeWithText("设置密码").performTextInput("secret123")
        // A code shorter than four digits keeps the button off.
        composeRule.onNodeWithText("验证码").performTextInput("12")
        composeRule.onNodeWithText("注册").assertIsNotEnabled()

        composeRule.onNodeWithText("验证码").performTextClearanceAndInput(backend.server.lastSmsCode("13800000003")!!)
        composeRule.onNodeWithText("注册").assertIsEnabled().performClick()
        composeRule.waitForIdle()
        assertTrue(registered)
        // A driver id for the phone shows that the account exists on the server, not just that the
        // callback ran.
        assertNotNull(backend.server.driverIdByPhone("13800000003"))
    }

    @Test
    fun forgotPasswordSetsTheNewPassword() {
        // The old password is set here so that the test can later sign in with the new one.
        backend.register("13800000004", "oldpass1")
        var reset = false
        setLoginContent(onPasswordReset = { reset = true })

        composeRule.onNodeWithText("忘记密码").performClick()
        composeRule.onNodeWithText("重置密码").assertIsNotEnabled()
        composeRule.onNodeWithText("手机号").performTextInput("13800000004")
        composeRule.onNodeWithText("获取验证码").performClick()
        composeRule.waitUntil(5_000) { backend.server.lastSmsCode("13800000004") != null }
        composeRule.onNodeWithText("新密码").performTextInput("newpass1")
        // A three-digit code keeps the reset button off, just as a two-digit code does during
        // registration.
        composeRule.onNodeWithText("验证码").performTextInput("123")
        composeRule.onNodeWithText("重置密码").assertIsNotEnabled()

        composeRule.onNodeWithText("验证码").performTextClearanceAndInput(backend.server.lastSmsCode("13800000004")!!)
        composeRule.onNodeWithText("重置密码").performClick()
        composeRule.waitForIdle()
        assertTrue(reset)
        // Signing in with the new password shows that the reset reached the server.
        assertEquals("13800000004", backend.login("13800000004", "newpass1").account.phoneNumber)
    }

    @Test
    fun theCodeButtonWorksAgainAfterTheScreenIsRebuiltDuringARequest() {
        // Saves the content's state, then disposes it and composes it again from that state, as an
        // activity rebuild does.
        val restoration = StateRestorationTester(composeRule)
        restoration.setContent {
            LoginScreen(
                isLoading = false,
                message = null,
                messageIsError = false,
                agreementChecked = true,
                userAgreementContent = PolicyDocumentContent("用户协议", null),
                privacyPolicyContent = PolicyDocumentContent("隐私政策", null),
                onPasswordLogin = { _, _ -> },
                // The network has not answered yet when the screen is rebuilt (say, on rotation).
                onRequestSmsCode = { awaitCancellation() },
                onSmsLogin = { _, _ -> },
                onForgotPassword = { _, _, _ -> },
                onRegister = { _, _, _ -> },
                onAgreementCheckedChange = {},
                onAgreementConfirmed = {},
                onRequireAgreement = {},
            )
        }
        composeRule.onNodeWithText("短信登录").performClick()
        composeRule.onNodeWithText("手机号").performTextInput("13800000006")
        composeRule.onNodeWithText("获取验证码").performClick()
        // The request never ends, so the button stays disabled while it is in flight.
        composeRule.onNodeWithText("获取验证码").assertIsNotEnabled()

        // After the rebuild the request no longer runs, so the button has to come back enabled
        // rather than being restored in its disabled state.
        restoration.emulateSavedInstanceStateRestore()
        composeRule.onNodeWithText("获取验证码").assertIsEnabled()
    }
}
