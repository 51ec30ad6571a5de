package com.welririx.driver.navigation

import android.Manifest
import android.app.Application
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.MainActivity
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.createPendingBillingTemplate
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBackendCreateDispatchPayload
import com.welririx.driver.data.backend.DriverBackendDispatchMode
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import com.welririx.stub.backend.grantMembership
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Orders coming in, through the app against the backend stand-in: the team leader opens the
 * dispatch center from the team page, refuses one order assigned to them and accepts the other,
 * whose service page then opens (the dispatcher's records say refused and accepted); and an order
 * created for a customer on the create page is on the backend and in service, and so is a WeChat
 * order once the customer has confirmed it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppOrdersInTest {
    private val driverPhone = "13800008001"
    private lateinit var repository: LegacyDriverBackendRepository
    private lateinit var dispatcher: DriverAccount
    private lateinit var driver: DriverAccount
    private lateinit var server: DriverBackendStubServer

    /** Started before the activity, so the app's first backend call already goes to it. */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
            runBlocking {
                driver = register(driverPhone)
                dispatcher = register("13800008002")
                // Taking orders needs a membership; the dispatch center is the team leader's.
                server.grantMembership(driverPhone, 31L)
                repository.createTeam(driver, "接单小队")
                // Orders are created in the driver's city, with a template of the driver's own.
                repository.updateBasicProfile(driver, realName = "张师傅", cityName = "上海")
                val template = repository.createPricingTemplate(
                    driver,
                    createPendingBillingTemplate(cityName = "上海", templateId = "new").copy(name = "日间模板"),
                )
                repository.selectPricingTemplate(driver, template.id)
                assign(to = driver, pickup = "人民广场")
                assign(to = driver, pickup = "静安寺")
            }
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        }

        override fun after() {
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    /** The app's coroutines resume on the main thread, where navigating is allowed. */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule(MainActivity::class.java, effectContext = Dispatchers.Main)

    @Test
    fun assignedOrdersRefusedAndAcceptedFromTheDispatchCenter() {
        signIn()
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("小队协作") and hasClickAction()).performClick()
        waitForText("派单中心")
        composeRule.onNode(hasText("派单中心") and hasClickAction()).performClick()
        // The team page opens the leader's own dispatches; the assigned ones are the other tab.
        waitForText("刷新我的派单")
        composeRule.onNode(hasText("指派给我") and hasClickAction()).performClick()
        waitForText("静安寺", substring = true)

        composeRule.onAllNodesWithText("拒接")[0].performClick()
        composeRule.waitUntil(conditionDescription = "one assigned order left", timeoutMillis = 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            composeRule.onAllNodesWithText("拒接").fetchSemanticsNodes().size == 1
        }
        composeRule.onNode(hasText("立即接单") and hasClickAction()).performClick()
        waitForText("到达预约地")

        runBlocking {
            assertEquals(1, repository.fetchMyDispatchOrders(dispatcher, DispatchOrderStatus.Refused.code).size)
            assertEquals(1, repository.fetchMyDispatchOrders(dispatcher, DispatchOrderStatus.Accepted.code).size)
        }
    }

    @Test
    fun orderCreatedForACustomerOpensItsServicePage() {
        openCreateOrderAtPickup()
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("13900007777")
        composeRule.onNode(hasText("创建订单") and hasClickAction()).performClick()
        // The driver is at the pickup already: the service page waits for the customer.
        waitForText("开始等待")

        val created = runBlocking { repository.fetchDriverOrders(driver) }.single()
        assertTrue(created.pickup.endsWith("人民广场"))
    }

    @Test
    fun wechatOrderConfirmedByTheCustomerOpensItsServicePage() {
        openCreateOrderAtPickup()
        composeRule.onNode(hasText("微信下单") and hasClickAction()).performClick()
        // The waiting page asks the backend until the customer has scanned and confirmed.
        waitForText("最近检查")
        val order = runBlocking { repository.fetchDriverOrders(driver) }.single()
        assertTrue(server.confirmWechatOrder(order.orderId, "13900008888", "王先生"))
        waitForText("开始等待")
    }

    /** A hall order another driver took meanwhile is not served: the backend refuses it, no service page opens. */
    @Test
    fun hallOrderTakenMeanwhileOpensNoServicePage() {
        val pooled = runBlocking { assign(to = null, pickup = "徐家汇") }
        signIn()
        composeRule.onNode(hasText("抢单大厅") and hasClickAction()).performClick()
        waitForText("徐家汇", substring = true)
        // Another driver takes it before this one taps.
        runBlocking {
            val other = register("13800008003")
            repository.acceptGrabHallOrder(other, pooled.sendOrderId)
        }

        val pickup = hasText("徐家汇", substring = true)
        composeRule.onNode(hasText("接单") and hasClickAction() and hasAnySibling(pickup or hasAnyDescendant(pickup))).performClick()
        val servicePageOpened = runCatching {
            composeRule.waitUntil(conditionDescription = "service page", timeoutMillis = 3_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                composeRule.onAllNodesWithText("到达预约地").fetchSemanticsNodes().isNotEmpty()
            }
        }.isSuccess
        assertFalse(servicePageOpened)
        assertTrue(runBlocking { repository.fetchDriverOrders(driver) }.isEmpty())
    }

    private suspend fun register(phone: String) = repository.registerDriverAccount(
        phone = phone,
        password = "secret123",
        smsCode = server.smsCodeFor(phone),
        fallbackTemplates = defaultBillingTemplates(),
        fallbackOperationSettings = defaultDriverOperationSettings(),
    ).account

    /** Assigned to [to], or put in the order pool when [to] is null. */
    private suspend fun assign(to: DriverAccount?, pickup: String) = repository.createDispatchOrder(
        account = dispatcher,
        payload = DriverBackendCreateDispatchPayload(
            customerPhone = "13900003333",
            pickup = pickup,
            destination = "虹桥机场",
            cityName = "上海",
            startedAtLabel = "21:20",
            routeDistanceKm = 18.0,
            estimatedAmountYuan = null,
            startCoordinate = null,
            destinationCoordinate = null,
            templateId = null,
            weatherMultiplier = 0.0,
            dispatchMode = if (to == null) DriverBackendDispatchMode.OrderPool else DriverBackendDispatchMode.AssignDriver,
            assignedDriverId = to?.driverId,
        ),
        mapConfig = null,
    )

    private fun openCreateOrderAtPickup() {
        signIn()
        composeRule.onNode(hasText("创建订单") and hasClickAction()).performClick()
        waitForText("选择上车地点")
        // Without a location fix the pickup is typed in and taken as it is.
        composeRule.onNodeWithText("选择上车地点").performClick()
        waitForText("搜索上车地点")
        composeRule.onNode(hasSetTextAction() and hasText("搜索上车地点")).performTextInput("上海市人民广场")
        waitForText("直接使用", substring = true)
        composeRule.onNodeWithText("直接使用", substring = true).performClick()
    }

    /** Two taps on the dispatch button before the first submission has started send one order. */
    @Test
    fun doubleTapOnDispatchSendsOneOrder() {
        openCreateOrderAtPickup()
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("13900007777")
        composeRule.onNode(hasText("下单方式") and hasClickAction()).performClick()
        composeRule.onNode(hasText("派到订单池") and hasClickAction()).performClick()
        tapTwiceAtOnce("派到订单池")
        waitForText("刷新我的派单")

        assertEquals(1, runBlocking { repository.fetchMyDispatchOrders(driver, DispatchOrderStatus.Pending.code) }.size)
    }

    /** Two taps on 创建订单 before the first submission has started create one order. */
    @Test
    fun doubleTapOnCreateOrderCreatesOneOrder() {
        openCreateOrderAtPickup()
        composeRule.onAllNodes(hasSetTextAction())[0].performTextInput("13900007777")
        tapTwiceAtOnce("创建订单")
        waitForText("开始等待")

        assertEquals(1, runBlocking { repository.fetchDriverOrders(driver) }.size)
    }

    /** Listening on the workbench, the driver is told of an order assigned to them, 派单中心 unopened. */
    @Test
    fun assignedOrderComesUpWhileListening() {
        signIn()
        composeRule.onNode(hasText("开始听单") and hasClickAction()).performClick()
        waitForText("收到新的派单")
    }

    /** Two clicks on the button [text] in one main-thread turn, before anything they launch can start. */
    private fun tapTwiceAtOnce(text: String) {
        val tap = composeRule.onNode(hasText(text) and hasClickAction())
            .fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        composeRule.runOnUiThread {
            tap()
            tap()
        }
    }

    private fun signIn() {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(driverPhone)
        composeRule.onNodeWithText("密码").performTextInput("secret123")
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        waitForText("开始听单")
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        runCatching {
            composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
                // The main looper's clock moves on, so the app's delays on the main thread end.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                composeRule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
            }
        }.onFailure { dump(); throw it }
    }

    private fun dump() {
        val roots = composeRule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        println("SCREEN:\n" + buildList { roots.forEach { collectText(it) } }.joinToString(" | "))
    }

    private fun MutableList<String>.collectText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        node.children.forEach { collectText(it) }
    }
}
