package com.welririx.driver.feature.agent

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.feature.MoneyBackendSession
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

    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun aPresetRechargeIsPaidThroughWechat() {
        val account = backend.hydrate(backend.register("13800000701"))
        val requested = mutableListOf<Pair<Double, DriverBackendRechargePayChannel>>()
        composeRule.setContent {
            AgentCenterScreen(
                account = account,
                promoteBonusDetails = emptyList(),
                withdrawalRecords = emptyList(),
                deductionRecords = emptyList(),
                loading = false,
                rechargeSubmitting = false,
                withdrawSubmitting = false,
                feedbackMessage = null,
                feedbackIsError = false,
                availableRechargeMonth = "2026-12",
                onRecharge = { amount, payChannel -> requested += amount to payChannel },
                onWithdraw = {},
                onClearFeedback = {},
            )
        }

        composeRule.onNodeWithText("余额 ¥0.00").assertExists()
        composeRule.onNodeWithText("充值").performClick()
        composeRule.onNodeWithText("充值计入 2026-12 推广月，使用微信支付。").assertExists()
        composeRule.onNodeWithText("50元").performClick()
        composeRule.onNodeWithText("去支付").performClick()

        // The chosen preset goes to the caller for WeChat Pay and the sheet closes.
        assertEquals(listOf(50.0 to DriverBackendRechargePayChannel.Wechat), requested)
        composeRule.onNodeWithText("去支付").assertDoesNotExist()
    }

    @Test
    fun withdrawalIsOfferedOnlyWithSomethingToWithdraw() {
        val phone = "13800000702"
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
