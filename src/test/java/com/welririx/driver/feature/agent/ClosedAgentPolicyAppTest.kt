package com.welririx.driver.feature.agent

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.MainActivity
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.AppSignIn
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A closed agent's driver in the app: the agent centre loads the agent's context and, while the
 * agent's current policy is unread, asks the driver to confirm it; the confirmation reaches the
 * backend and the dialog closes. The agent's manager gets the closed-agent workbench there instead,
 * and its management pages open from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ClosedAgentPolicyAppTest {
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            val repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
            // Entering through the agent's code binds the driver; the first one becomes the
            // agent's manager (who has no policy to confirm), the second one of its drivers.
            listOf(ManagerPhone, DriverPhone).forEach { phone ->
                runBlocking {
                    repository.registerDriverAccount(
                        phone = phone,
                        password = Password,
                        smsCode = server.smsCodeFor(phone),
                        fallbackTemplates = defaultBillingTemplates(),
                        fallbackOperationSettings = defaultDriverOperationSettings(),
                    )
                    repository.loginWithPassword(
                        phone,
                        Password,
                        defaultBillingTemplates(),
                        defaultDriverOperationSettings(),
                        agentCode = "A0001",
                    )
                }
            }
        }

        override fun after() {
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun theDriverConfirmsTheAgentsPolicyInTheAgentCentre() {
        val app = AppSignIn(composeRule)
        app.signIn(DriverPhone, Password)
        // Not the manager: the restricted profile, under the policy dialog.
        app.openDrawerPage("我的钱包", "本代理为测试环境示例，政策内容仅供演示。")
        composeRule.onNodeWithText("已阅读").performClick()
        composeRule.waitUntil(conditionDescription = "policy dialog closed", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText("已阅读").fetchSemanticsNodes().isEmpty()
        }

        // The backend keeps the confirmation: the agent's context no longer asks for it.
        val repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
        val account = runBlocking {
            repository.loginWithPassword(
                DriverPhone,
                Password,
                defaultBillingTemplates(),
                defaultDriverOperationSettings(),
            ).account
        }
        val context = runBlocking { repository.fetchClosedAgentWorkbenchContext(account) }
        assertTrue(context.policyVersion > 0)
        assertFalse(context.policyNeedAcknowledge)
    }

    @Test
    fun theManagerOpensTheWorkbenchAndItsDriverManagement() {
        val app = AppSignIn(composeRule)
        app.signIn(ManagerPhone, Password)
        app.openDrawerPage("我的钱包", "司机管理")
        composeRule.onNodeWithText("司机管理").performClick()
        app.waitForText("司机列表")
    }

    private companion object {
        const val ManagerPhone = "13800005501"
        const val DriverPhone = "13800005502"
        const val Password = "secret123"
    }
}
