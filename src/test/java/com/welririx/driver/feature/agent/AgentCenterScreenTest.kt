/*
 * Two classes exercise the agent wallet. AgentCenterScreenTest renders AgentCenterScreen directly
 * with an account hydrated from a MoneyBackendSession. It keeps feedback in Compose state, so a
 * callback that assigns it makes the screen recompose and show the result dialog. Its recharge
 * callback records the request and launches WeChat Pay through DriverMembershipPaymentBridge.
 * AgentCenterAppTest instead starts MainActivity, signs in through AppSignIn and opens the wallet
 * from the drawer, so the recharge takes the app's own path to the backend. Both classes close
 * their backend session after each test.
 */
package com.welririx.driver.feature.agent

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.MainActivity
import com.welririx.driver.data.backend.DriverBackendRechargeOrder
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.feature.AppSignIn
import com.welririx.driver.feature.MoneyBackendSession
import com.welririx.driver.payment.DriverMembershipPaymentBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class AgentCenterScreenTest {
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * JUnit builds a new instance for every test method, so each test gets its own server, and
     * registered phone numbers can't collide.
     */
    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aPresetRechargeGoesToWechatPayAndEndsUnpaid() {
        // Registering and then hydrating gives the account the wallet summary the backend holds,
        // which starts at a zero balance.
        val account = backend.hydrate(backend.register("13800000701"))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Collects every amount and channel handed to onRecharge, so the test can check that
        // exactly one request went out.
        val requested = mutableListOf<Pair<Double, DriverBackendRechargePayChannel>>()
        // Feedback is held in mutableStateOf so the assignments inside onRecharge recompose the
        // screen.
        var feedback by mutableStateOf<String?>(null)
        var feedbackIsError by mutableStateOf(false)
        composeRule.setContent {
            AgentCenterScreen(
                account = account,
                promoteBonusDetails = emptyList(),
                withdrawalRecords = emptyList(),
                deductionRecords = emptyList(),
                loading = false,
                rechargeSubmitting = false,
                withdrawSubmitting = false,
                feedbackMessage = feedback,
                feedbackIsError = feedbackIsError,
                availableRechargeMonth = "2026-12",
                // WeChat Pay through the served SDK, for a recharge order of the shape the backend
                // answers with (the app's money field reaches this backend blank, so the order
                // itself isn't created here).
                onRecharge = { amount, payChannel ->
                    requested += amount to payChannel
                    val order = DriverBackendRechargeOrder(
                        rechargeId = 1L,
                        orderNo = "CZ0001",
                        amountYuan = amount,
                        payChannel = payChannel,
                        orderString = """{"appid":"","partnerid":"","prepayid":"CZ0001","package":"Sign=WXPay","noncestr":"1","timestamp":"1","sign":""}""",
                    )
                    val failure = DriverMembershipPaymentBridge.launchWechatPayment(context, order)
                    feedback = failure ?: "已拉起微信支付"
                    feedbackIsError = failure != null
                },
                onWithdraw = {},
                onClearFeedback = { feedback = null },
            )
        }

        composeRule.onNodeWithText("余额 ¥0.00").assertExists()
        composeRule.onNodeWithText("充值").performClick()
        composeRule.onNodeWithText("充值计入 2026-12 推广月，使用微信支付。").assertExists()
        composeRule.onNodeWithText("50元").performClick()
        // Tapping pay after the 50 preset calls onRecharge with 50.0 and the WeChat channel.
        composeRule.onNodeWithText("去支付").performClick()

        // The chosen preset goes out for WeChat Pay and the sheet closes.
        assertEquals(listOf(50.0 to DriverBackendRechargePayChannel.Wechat), requested)
        // The pay button no longer exists, which shows the recharge sheet closed after submitting.
        composeRule.onNodeWithText("去支付").assertDoesNotExist()
        // No WeChat app here: the SDK can't pay, the screen says so and the balance is unchanged.
        composeRule.onNodeWithText("操作失败").assertExists()
        composeRule.onNodeWithText("您未安装微信客户端").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        composeRule.onNodeWithText("余额 ¥0.00").assertExists()
        // Hydrating again asks the backend itself, so the zero balance is confirmed there and not
        // only on screen.
        assertEquals(0.0, backend.hydrate(account).walletSummary.balanceYuan, 0.001)
    }

    @Test
    fun withdrawalIsOfferedOnlyWithSomethingToWithdraw() {
        val phone = "13800000702"
        // A fresh driver has nothing to withdraw, so withdrawal must start disabled while recharge
        // stays enabled.
        val registered = backend.register(phone)
        composeRule.setContent {
            AgentCenterScreen(
                account = backend.hydrate(registered),
                promoteBonusDetails = emptyList(),
                withdrawalRecords = emptyList(),
                deductionRecords = emptyList(),
                loading = false,
                rechargeSubmitting = false,
                withdrawSubmitting = false,
                feedbackMessage = null,
                feedbackIsError = false,
                availableRechargeMonth = "2026-12",
                onRecharge = { _, _ -> },
                onWithdraw = {},
                onClearFeedback = {},
            )
        }
        composeRule.onNodeWithText("提现").assertIsNotEnabled()
        composeRule.onNodeWithText("充值").assertIsEnabled()
    }
}

/**
 * The agent wallet through the app from its start: a balance recharge the driver starts ends
 * unpaid, since the backend takes no order whose amount reaches it blank.
 */
@RunWith(RobolectricTestRunner::class)
// Robolectric (#8460) never lets a dialog with a text field go idle in a window wider than 320dp;
// the recharge dialog has one, so this phone is 320dp wide.
@Config(qualifiers = "w320dp-h1800dp")
class AgentCenterAppTest {
    /**
     * Registration runs at construction, before the compose rule launches MainActivity, so the
     * account exists by the time signIn runs.
     */
    private val backend = MoneyBackendSession().also { it.register("13800000711") }

    /**
     * The launched app reaches the backend through the base-URL system property that
     * StubBackendSession sets when it starts.
     */
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    private val app = AppSignIn(composeRule)

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aBalanceRechargeEndsUnpaid() {
        app.signIn("13800000711")
        app.openDrawerPage("我的钱包", "代理钱包")
        composeRule.onNodeWithText("余额 ¥0.00").assertExists()

        composeRule.onNodeWithText("充值").performClick()
        composeRule.onNodeWithText("50元").performClick()
        composeRule.onNodeWithText("去支付").performClick()

        // The failure comes back from the backend rather than from the screen, so the test waits
        // for the dialog instead of asserting at once.
        app.waitForText("操作失败")
        composeRule.onNodeWithText("充值金额不正确").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        // After the dialog is dismissed, the balance is still zero because no payment happened.
        composeRule.onNodeWithText("余额 ¥0.00").assertExists()
    }
}
