package com.welririx.driver.navigation

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import com.welririx.driver.MainActivity
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.AppSignIn
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The app as it starts: consent, sign-in against the backend stand-in, the workbench, then every
 * page of the drawer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppDrawerTest {
    /** Started before the activity, so the app's first backend call already goes to it. */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            runBlocking {
                LegacyDriverBackendRepository(DriverEnvironmentProvider.current()).registerDriverAccount(
                    phone = "13800002222",
                    password = "secret123",
                    smsCode = server.smsCodeFor("13800002222"),
                    fallbackTemplates = defaultBillingTemplates(),
                    fallbackOperationSettings = defaultDriverOperationSettings(),
                )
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
    fun consentSignInAndEveryDrawerPage() {
        composeRule.onNodeWithText("用户协议和隐私政策").assertExists()
        AppSignIn(composeRule).signIn("13800002222")
        // What loads after the session is in place loads after a sign-in too: the workbench's
        // promotion banner is the stand-in's.
        waitForText("平台活动")
        assertTrue(composeRule.onAllNodesWithContentDescription("打开菜单").fetchSemanticsNodes().isNotEmpty())

        // An ordinary member may not listen: the workbench toggle says so and opens the member
        // center, and the driver stays off.
        composeRule.onNodeWithText("开始听单").performClick()
        waitForText("听单未开通")
        waitForText("当前：普通会员")
        composeRule.onNodeWithContentDescription("关闭提示").performClick()
        composeRule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("开始听单")
        assertTrue(composeRule.onAllNodesWithText("停止听单").fetchSemanticsNodes().isEmpty())

        // Each drawer label and a text only that page shows (the learning center's is a resource
        // the backend stand-in serves, so it also shows the page loaded its data).
        listOf(
            "订单" to "订单列表",
            "计费设置" to "计费模板",
            "我的钱包" to "代理钱包",
            "会员中心" to "当前：普通会员",
            "小队协作" to "暂未加入小队",
            "消息公告" to "系统提醒",
            "帮助与支持" to "帮助中心",
            "学习中心" to "安全驾驶示意图",
            "意见反馈" to "反馈类型",
            "实名认证" to "基本资料",
            "个人中心" to "收款码",
            "账号安全" to "修改密码",
            "设置" to "退出登录",
        ).forEach { (label, pageText) ->
            composeRule.onNodeWithContentDescription("打开菜单").performClick()
            composeRule.waitForIdle()
            // The drawer's section heading reads like the profile item, so the item is the
            // clickable one.
            composeRule.onNode(hasText(label) and hasClickAction()).performClick()
            waitForText(pageText)
            composeRule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitForText("开始听单")
        }
    }

    /** Dialog buttons whose content is a composable class instance draw it without crashing. */
    @Test
    fun createOrderPermissionAndAccountCancellationDialogsShowTheirButtons() {
        AppSignIn(composeRule).signIn("13800002222")
        // No location permission is granted here, so 创建订单 asks for it first.
        composeRule.onNode(hasText("创建订单") and hasClickAction()).performClick()
        waitForText("需要位置权限")
        composeRule.onNodeWithText("暂不使用").performClick()
        composeRule.waitForIdle()
        assertTrue(composeRule.onAllNodesWithText("需要位置权限").fetchSemanticsNodes().isEmpty())

        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("设置") and hasClickAction()).performClick()
        waitForText("退出登录")
        // The closed drawer, composed after the page, holds an item of the same name.
        composeRule.onAllNodes(hasText("账号安全") and hasClickAction()).onFirst().performClick()
        composeRule.onNode(hasText("注销账号") and hasClickAction()).performClick()
        waitForText("确认注销")
    }

    @Test
    fun backLeavesAPolicyPageOpenedFromSettings() {
        openPolicyFromSettings("用户协议")

        composeRule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitForText("协议与条款")
    }

    /** The bare route of a page with an argument is no page to go back to: back goes home. */
    @Test
    fun backFromADrawerPageOpenedOverThePrivacyPolicyGoesHome() {
        openPolicyFromSettings("隐私政策").openDrawerPage("订单", "订单列表")

        composeRule.onAllNodesWithContentDescription("返回").onFirst().performClick()
        waitForText("开始听单")
    }

    /** Signs in and opens a document from the settings' 协议与条款, which leaves the settings page. */
    private fun openPolicyFromSettings(document: String): AppSignIn {
        val app = AppSignIn(composeRule)
        app.signIn("13800002222")
        app.openDrawerPage("设置", "协议与条款")
        composeRule.onNodeWithText("协议与条款").performClick()
        composeRule.onNode(hasText(document) and hasClickAction()).performClick()
        composeRule.waitUntil(conditionDescription = "settings left", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText("协议与条款").fetchSemanticsNodes().isEmpty()
        }
        return app
    }

    private fun waitForText(text: String) {
        composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
            composeRule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
