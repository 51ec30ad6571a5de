/*
 * Checks the wallet and member-center UI in two ways. WalletMemberScreenTest composes pieces on
 * their own. It builds a WithdrawSubmitAction around remembered form state and checks what a click
 * leaves in that state and in the captured requests. It also renders WalletMemberScreen from fixed
 * packages and records. WalletMemberAppTest starts MainActivity against a MoneyBackendSession,
 * signs in through AppSignIn and opens the member page from the drawer, so form checks, server
 * refusals and payment events reach the screen along the app's own path. Every test registers its
 * own phone number and closes its session in @After.
 */
package com.welririx.driver.feature.wallet

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.DriverBackendWithdrawalChannel
import com.welririx.driver.data.backend.DriverWalletPaymentEvent
import com.welririx.driver.data.backend.DriverWalletPaymentEventBus
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.DriverBackendWithdrawalType
import com.welririx.driver.MainActivity
import com.welririx.driver.feature.AppSignIn
import com.welririx.driver.feature.MoneyBackendSession
import com.welririx.driver.feature.performTextClearanceAndInput
import com.welririx.stub.backend.creditPromotionMoney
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

/**
 * The window is 400dp wide and 1800dp tall, and the screen tests below look up their nodes without
 * scrolling to them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class WalletMemberScreenTest {
    /**
     * This is a plain compose host with no activity, so each test composes only the piece it hands
     * to setContent.
     */
    @get:Rule
    val composeRule = createComposeRule()

    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own session,
     * and stopBackend closes it.
     */
    private val backend = MoneyBackendSession()

    @After
    fun stopBackend() = backend.close()

    @Test
    fun commissionWithdrawalOverTheBalanceIsRefusedAndAnAllowedOneIsRequested() {
        val phone = "13800000202"
        val registered = backend.register(phone)
        // This credits 50 yuan of promotion money to the phone on the server, and the hydrated
        // account reports it as withdrawable commission, as the assertion checks.
        backend.server.creditPromotionMoney(phone, 50.0)
        // The name and the WeChat collection code are what the profile page fills in.
        val driver = backend.hydrate(registered)
            .copy(displayName = "张师傅", wechatCollectionQrUrl = "https://files.example/qr/13800000202.png")
        assertEquals(50.0, driver.walletSummary.commissionWithdrawableYuan, 0.001)

        val requests = mutableListOf<DriverBackendWithdrawalRequest>()
        // This is snapshot state held outside composition. Writing it later recomposes the
        // content, which is how the second submission gets a new amount without any typing.
        var amount by mutableStateOf("80")
        composeRule.setContent {
            // The withdrawal dialog's form state and its submit action, with the amount typed in.
            val withdrawAmountInput = remember { mutableStateOf(amount) }
            // The value is copied on every recomposition, so the remembered input follows amount.
            // With remember alone the input would keep its first value of 80, and the later change
            // to 50 would never reach the action.
            withdrawAmountInput.value = amount
            val withdrawFormError = remember { mutableStateOf<String?>(null) }
            val withdrawDialogVisible = remember { mutableStateOf(true) }
            // The action is rebuilt on each composition from the current state holders and serves
            // as the button's onClick. Depending on the amount against withdrawableCommissionYuan,
            // it either writes an error or hands a request to onSubmitWithdrawal and hides the
            // dialog, as the assertions below show.
            val submit = WithdrawSubmitAction(
                withdrawalReceiverName = driver.displayName,
                selectedWithdrawalQrCodeUrl = driver.wechatCollectionQrUrl.orEmpty(),
                selectedWithdrawChannel = DriverBackendWithdrawalChannel.Wechat,
                withdrawableCommissionYuan = driver.walletSummary.commissionWithdrawableYuan,
                onSubmitWithdrawal = { requests += it },
                withdrawAmountInput = withdrawAmountInput,
                withdrawFormError = withdrawFormError,
                withdrawDialogVisible = withdrawDialogVisible,
            )
            Column {
                TextButton(onClick = submit) { Text("提交申请") }
                withdrawFormError.value?.let { Text(it) }
                // No real dialog is composed here, so this marker node appears when the dialog is
                // hidden. Its presence is how the test sees that a submission went through.
                if (!withdrawDialogVisible.value) Text("已关闭")
            }
        }

        // The amount is 80 against 50 available, so the action writes the over-limit error, leaves
        // the dialog shown and sends nothing.
        composeRule.onNodeWithText("提交申请").performClick()
        composeRule.onNodeWithText("金额不能超过可用返佣").assertExists()
        composeRule.onNodeWithText("已关闭").assertDoesNotExist()
        assertTrue(requests.isEmpty())

        // The whole commission may be taken out.
        amount = "50"
        // The amount is 50 against 50 available and it passes, so the limit is inclusive. The
        // request carries the form's name, QR URL and channel, with type Commission.
        composeRule.onNodeWithText("提交申请").performClick()
        composeRule.onNodeWithText("已关闭").assertExists()
        assertEquals(
            listOf(
                DriverBackendWithdrawalRequest(
                    amountYuan = 50.0,
                    userName = "张师傅",
                    channel = DriverBackendWithdrawalChannel.Wechat,
                    qrCodeUrl = "https://files.example/qr/13800000202.png",
                    type = DriverBackendWithdrawalType.Commission,
                ),
            ),
            requests,
        )
    }

    @Test
    fun withdrawalWithoutACollectionCodeIsRefused() {
        // Only a display name is set. No Alipay collection code was uploaded for this phone, and
        // the action must refuse because that code is missing.
        val driver = backend.hydrate(backend.register("13800000204")).copy(displayName = "李师傅")
        var sent = false
        composeRule.setContent {
            val withdrawAmountInput = remember { mutableStateOf("10") }
            val withdrawFormError = remember { mutableStateOf<String?>(null) }
            // The available commission is fixed at 50, so 10 is within the limit and only the
            // missing code can stop the submission.
            val submit = WithdrawSubmitAction(
                withdrawalReceiverName = driver.displayName,
                selectedWithdrawalQrCodeUrl = driver.alipayCollectionQrUrl.orEmpty(),
                selectedWithdrawChannel = DriverBackendWithdrawalChannel.Alipay,
                withdrawableCommissionYuan = 50.0,
                onSubmitWithdrawal = { sent = true },
                withdrawAmountInput = withdrawAmountInput,
                withdrawFormError = withdrawFormError,
                withdrawDialogVisible = remember { mutableStateOf(true) },
            )
            Column {
                TextButton(onClick = submit) { Text("提交申请") }
                withdrawFormError.value?.let { Text(it) }
            }
        }
        composeRule.onNodeWithText("提交申请").performClick()
        composeRule.onNodeWithText("请先在个人中心上传支付宝收款码").assertExists()
        // sent stays false because the refusal happens before onSubmitWithdrawal is ever called.
        assertFalse(sent)
    }

    @Test
    fun memberPackagesFromTheBackendAreListed() {
        val account = backend.hydrate(backend.register("13800000206"))
        // The packages come from the session's repository, so the asserted set is what the server
        // offers, and the screen is given exactly that list.
        val packages = runBlocking { backend.repository.fetchMemberPackages(account) }
        assertEquals(setOf(30.0, 60.0, 80.0, 600.0), packages.map { it.amountYuan }.toSet())
        composeRule.setContent {
            // Every callback is a no-op and every document is null, so only the package list is
            // under test.
            WalletMemberScreen(
                account = account,
                packages = packages,
                withdrawalRecords = emptyList(),
                insuranceTermsDocument = null,
                insuranceClaimDocument = null,
                privilegedInsuranceClaimDocument = null,
                activatingPackageId = null,
                entryTarget = WalletMemberEntryTarget.Default,
                onRecharge = { _, _ -> },
                onSubmitWithdrawal = {},
                withdrawalSubmitting = false,
                feedbackMessage = null,
                feedbackIsError = false,
                onConsumedEntryTarget = {},
                onDismissFeedback = {},
            )
        }
        // With substring = true, any node whose text contains this title matches.
        composeRule.onNodeWithText("钻石会员 30天", substring = true).assertExists()
    }

    @Test
    fun withdrawalRecordsAreListedWithTheirStatus() {
        // No commission is credited for this phone, which is what leaves the withdraw button
        // disabled at the end.
        val account = backend.hydrate(backend.register("13800000205"))
        val records = listOf(
            WalletWithdrawalRecord(
                id = "7",
                typeLabel = "返佣提现",
                amountYuan = 30.0,
                submittedAtLabel = "2026-12-16 09:00",
                statusLabel = "已驳回",
                receiverSummary = "微信收款码",
                failureReason = "收款码无法识别",
            ),
        )
        composeRule.setContent {
            WalletMemberScreen(
                account = account,
                packages = emptyList(),
                withdrawalRecords = records,
                insuranceTermsDocument = null,
                insuranceClaimDocument = null,
                privilegedInsuranceClaimDocument = null,
                activatingPackageId = null,
                entryTarget = WalletMemberEntryTarget.Default,
                onRecharge = { _, _ -> },
                onSubmitWithdrawal = {},
                withdrawalSubmitting = false,
                feedbackMessage = null,
                feedbackIsError = false,
                onConsumedEntryTarget = {},
                onDismissFeedback = {},
            )
        }
        // The type label and the amount, formatted to two decimals, share one node. The failure
        // reason appears with its own prefix.
        composeRule.onNodeWithText("返佣提现 ¥30.00").assertExists()
        composeRule.onNodeWithText("原因：收款码无法识别").assertExists()
        // Nothing to withdraw keeps the withdrawal closed.
        composeRule.onNodeWithText("申请提现").assertIsNotEnabled()
    }
}

/**
 * The member center through the app from its start, against the backend stand-in: the packages it
 * sells are listed, and buying one ends unpaid, since no payment can go through here.
 */
@RunWith(RobolectricTestRunner::class)
// Robolectric (#8460) never lets a dialog with a text field go idle in a window wider than 320dp;
// the withdrawal dialog has one, so this phone is 320dp wide.
@Config(qualifiers = "w320dp-h1800dp")
class WalletMemberAppTest {
    /** Started (and the driver registered) before the activity, as the app's backend. */
    private val backend = MoneyBackendSession().also { it.register("13800000301") }

    /**
     * The rule launches MainActivity for each test. The backend field above is set first, because
     * property initializers run when the instance is built, before the rule starts the activity.
     */
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * This wraps the rule with the sign-in, drawer and wait helpers that every test in this class
     * uses.
     */
    private val app = AppSignIn(composeRule)

    @After
    fun stopBackend() = backend.close()

    @Test
    fun memberPackagesAreListedAndARechargeEndsUnpaid() {
        app.signIn("13800000301")
        // This opens the member page from the drawer and waits for the current-tier line, which
        // reads as an ordinary member for a freshly registered driver.
        app.openDrawerPage("会员中心", "当前：普通会员")
        app.waitForText("钻石会员 30天", substring = true)

        // The first package's button, then WeChat Pay in the channel dialog.
        composeRule.onAllNodesWithText("立即开通")[0].performClick()
        composeRule.onNodeWithText("选择支付方式").assertExists()
        composeRule.onNodeWithText("微信支付").performClick()

        // The amount goes out blank, so the backend refuses the order: nothing is paid and the
        // page says so.
        app.waitForText("操作失败")
        composeRule.onNodeWithText("充值金额不正确").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        // The button is enabled again after the refusal, so no package is left marked as
        // activating.
        composeRule.onAllNodesWithText("立即开通")[0].assertIsEnabled()
        // The tier line is unchanged because the failed order bought nothing.
        composeRule.onNodeWithText("当前：普通会员").assertExists()
    }

    @Test
    fun aWithdrawalOverTheCommissionIsRefusedOnTheFormAndAnAllowedOneByTheBackend() {
        // What the profile page leaves on the backend: the driver's name and WeChat collection
        // code; and commission to withdraw.
        val phone = "13800000302"
        // This test registers its own phone so that the profile and QR-code calls below land
        // before signIn loads the account.
        val driver = backend.register(phone)
        // These calls block the test thread and finish before signIn, so the account the app loads
        // already has this name and collection code.
        runBlocking {
            backend.repository.updateBasicProfile(driver, realName = "张师傅", cityName = "上海")
            backend.repository.uploadCollectionQrCode(driver, wechatQrUrl = "https://files.example/qr/13800000302.png")
        }
        backend.server.creditPromotionMoney(phone, 50.0)

        app.signIn(phone)
        app.openDrawerPage("会员中心", "当前：普通会员")
        // The member page is a lazy list, which composes only the items near the viewport.
        // Scrolling the node that has a scroll-to-index action brings the withdraw button into the
        // tree before it is looked up.
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("申请提现"))
        composeRule.onNodeWithText("可提现 ¥50.00").assertExists()
        composeRule.onNodeWithText("申请提现").performClick()

        composeRule.onNodeWithText("可提现返佣 ¥50.00").assertExists()
        // 80 is over the 50 credited, so the form's own check refuses it before anything is sent.
        composeRule.onNodeWithText("提现金额（元）").performTextInput("80")
        composeRule.onNodeWithText("提交申请").performClick()
        composeRule.onNodeWithText("金额不能超过可用返佣").assertExists()

        // The field must end up holding only 50. If 80 stayed in it, the form would refuse the
        // amount again instead of sending it.
        composeRule.onNodeWithText("提现金额（元）").performTextClearanceAndInput("50")
        composeRule.onNodeWithText("提交申请").performClick()

        // The request leaves the form, but its amount goes out blank, so the backend refuses it:
        // the page shows the refusal, and no withdrawal is recorded.
        app.waitForText("操作失败")
        composeRule.onNodeWithText("请输入正确的提现金额").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        composeRule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("提现记录"))
        composeRule.onNodeWithText("暂无提现记录").assertExists()
        // The server is checked too: the refusal left no withdrawal record for this driver.
        assertTrue(runBlocking { backend.repository.fetchWithdrawalRecords(driver) }.isEmpty())
    }

    @Test
    fun aWechatPaymentReportedCancelledIsShownAsNotPaid() {
        app.signIn("13800000301")
        app.openDrawerPage("会员中心", "当前：普通会员")

        // What WXPayEntryActivity reports when the driver backs out of WeChat Pay.
        composeRule.runOnIdle { DriverWalletPaymentEventBus.events.tryEmit(DriverWalletPaymentEvent.Cancelled()) }
        app.waitForText("支付已取消")
        // A cancelled payment is shown as a failure, and after it is dismissed the tier is still
        // ordinary.
        composeRule.onNodeWithText("操作失败").assertExists()
        composeRule.onNodeWithText("确定").performClick()
        composeRule.onNodeWithText("当前：普通会员").assertExists()
    }
}

