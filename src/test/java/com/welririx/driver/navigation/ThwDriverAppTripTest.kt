package com.welririx.driver.navigation

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.MainActivity
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.audio.DriverRecordingForegroundService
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
import org.junit.Assert.assertTrue
import java.time.LocalTime
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.pricing.domain.AdditionalCharge
import com.welririx.driver.pricing.domain.BillingEngine
import com.welririx.driver.pricing.domain.BillingRuntimeContext
import com.welririx.driver.app.formatCurrency
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * One trip through the app against the backend stand-in: an order another driver put into the pool
 * is taken from the grab hall, then arrival, waiting, service (with its recording) and settlement,
 * after which the order is completed on the backend and listed on the orders page. The fare
 * collected (waiting time, parking fee and a toll) is the billing engine's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppTripTest {
    private val driverPhone = "13800007001"
    private lateinit var repository: LegacyDriverBackendRepository
    private lateinit var driver: DriverAccount
    private lateinit var driverPayload: DriverBootstrapPayload

    /** Started before the activity, so the app's first backend call already goes to it. */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
            runBlocking {
                val publisher = register("13800007002").account
                driverPayload = register(driverPhone)
                driver = driverPayload.account
                // Taking orders needs a membership; payment never succeeds here, so the
                // membership is put in place the way the back office would leave it.
                server.grantMembership(driverPhone, 31L)
                repository.createDispatchOrder(
                    account = publisher,
                    payload = DriverBackendCreateDispatchPayload(
                        customerPhone = "13900002222",
                        pickup = "人民广场",
                        destination = "虹桥机场",
                        cityName = "上海",
                        startedAtLabel = "21:20",
                        routeDistanceKm = 18.0,
                        estimatedAmountYuan = null,
                        startCoordinate = null,
                        destinationCoordinate = null,
                        templateId = null,
                        weatherMultiplier = 0.0,
                        dispatchMode = DriverBackendDispatchMode.OrderPool,
                    ),
                    mapConfig = null,
                )
            }
            // The driver allowed the recording and location the service asks for.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        }

        suspend fun register(phone: String) = repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = server.smsCodeFor(phone),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        )

        override fun after() {
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    /**
     * The app's coroutines resume on the main thread, as on a device: the test host's own
     * dispatcher would resume them on the thread a backend call finished on, where navigating
     * to the service page is not allowed.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule(MainActivity::class.java, effectContext = Dispatchers.Main)

    @Test
    fun orderFromArrivalToSettlement() {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(driverPhone)
        composeRule.onNodeWithText("密码").performTextInput("secret123")
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        waitForText("开始听单")

        composeRule.onNode(hasText("抢单大厅") and hasClickAction()).performClick()
        waitForText("接单")
        composeRule.onNode(hasText("接单") and hasClickAction()).performClick()

        waitForText("到达预约地")
        composeRule.onNode(hasText("到达预约地") and hasClickAction()).performClick()
        waitForText("开始等待")
        composeRule.onNode(hasText("开始等待") and hasClickAction()).performClick()
        waitForText("结束等待")
        composeRule.onNode(hasText("结束等待") and hasClickAction()).performClick()
        waitForText("开始等待")
        composeRule.onNode(hasText("开始服务") and hasClickAction()).performClick()
        runStartedRecordingService()
        waitForText("滑动结束服务并结算")
        val serviceStartMinuteOfDay = LocalTime.now().let { it.hour * 60 + it.minute }
        // Waiting is corrected upwards past the template's free minutes and the parking fee is
        // switched on.
        val template = driverPayload.pricingTemplates
            .firstOrNull { it.id == driverPayload.selectedPricingTemplateId } ?: driverPayload.pricingTemplates.first()
        val waitingSteps = template.waitingRule.freeMinutes / driverPayload.operationSettings.waitingCorrectionStepMinutes + 1
        composeRule.onNode(hasText("详情") and hasClickAction()).performClick()
        waitForText("附加与纠偏")
        composeRule.onNodeWithText("附加与纠偏").performScrollTo().performClick()
        waitForText("停车费")
        // The weather switch comes first, then the parking one. The sheet's lowest rows lie under
        // the slider, so they are clicked through their action.
        composeRule.onAllNodes(isToggleable() and hasAnySibling(hasText("停车费")))[1]
            .performSemanticsAction(SemanticsActions.OnClick)
        repeat(waitingSteps) {
            // The last stepper is the waiting time's (the first one corrects the mileage).
            composeRule.onAllNodes(hasText("增加") and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }
                .performSemanticsAction(SemanticsActions.OnClick)
        }
        waitForText("滑动结束服务并结算")
        // The slider's knob takes a tap as well as the slide.
        composeRule.onNode(hasText("»") and hasClickAction()).performClick()
        waitForText("应收金额")
        // A toll goes onto the fare as a temporary charge on the settlement's fees step.
        composeRule.onNode(hasText("返回修改费用") and hasClickAction()).performClick()
        composeRule.onNode(hasScrollAction() and hasAnyDescendant(hasText("下一步：收款")))
            .performScrollToNode(hasText("路桥费") and hasSetTextAction())
        composeRule.onNode(hasText("路桥费") and hasSetTextAction()).performTextInput("15")
        composeRule.onNode(hasText("下一步：收款") and hasClickAction()).performClick()
        waitForText("返回修改费用")
        val shownFare = screenTexts().let { it[it.indexOf("应收金额") + 1] }
        composeRule.onNode(hasText("收款") and hasClickAction()).performClick()
        // No collection code is uploaded, so the driver collects cash.
        waitForText("已收现金，完成结算")
        composeRule.onNode(hasText("已收现金，完成结算") and hasClickAction()).performClick()

        // The backend has the order completed (status 5) ...
        var settled: DriverBackendOrder? = null
        composeRule.waitUntil(conditionDescription = "order completed on the backend", timeoutMillis = 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settled = runBlocking { repository.fetchDriverOrders(driver) }.singleOrNull()
            settled?.orderStatus == 5L
        }
        // ... and the orders page lists it.
        waitForText("开始听单")
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("订单") and hasClickAction()).performClick()
        waitForText("订单列表")
        assertEquals(5L, settled!!.orderStatus)
        // The fare collected is the billing engine's for the selected template and this trip: its
        // mileage and waiting time as the backend got them, the toll and the service page's 12-yuan
        // parking fee.
        val expected = BillingEngine.calculate(
            template = template,
            context = BillingRuntimeContext(
                orderId = settled!!.orderNo,
                cityCode = template.cityCode,
                serviceStartMinuteOfDay = serviceStartMinuteOfDay,
                traveledDistanceKm = settled!!.mileageKm,
                serviceDurationMinutes = 0,
                waitingDurationMinutes = settled!!.waitingMinutes,
                returnDistanceKm = 0.0,
                applyWeatherSurcharge = false,
                additionalCharges = listOf(AdditionalCharge("停车费", 12.0), AdditionalCharge("路桥费", 15.0)),
            ),
        )
        assertTrue(settled!!.waitingMinutes > template.waitingRule.freeMinutes)
        assertEquals(formatCurrency(expected.totalYuan), shownFare)
        waitForText(settled!!.orderNo, substring = true)
    }

    /**
     * A taken order called off from its detail in the order history: the backend has it cancelled
     * and the driver is back on the workbench, with no service page for it left to continue.
     */
    @Test
    fun takenOrderCancelledFromItsDetail() {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(driverPhone)
        composeRule.onNodeWithText("密码").performTextInput("secret123")
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        waitForText("开始听单")
        composeRule.onNode(hasText("抢单大厅") and hasClickAction()).performClick()
        waitForText("接单")
        composeRule.onNode(hasText("接单") and hasClickAction()).performClick()
        waitForText("到达预约地")
        val orderNo = runBlocking { repository.fetchDriverOrders(driver) }.single().orderNo

        // Back through the grab hall to the workbench, which offers to continue the order.
        repeat(2) {
            composeRule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            composeRule.waitForIdle()
        }
        waitForText("点击继续服务")
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("订单") and hasClickAction()).performClick()
        waitForText("订单列表")
        waitForText(orderNo)
        composeRule.onNodeWithText(orderNo).performClick()
        waitForText("取消订单")
        composeRule.onNode(hasText("取消订单") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)

        composeRule.waitUntil(conditionDescription = "order cancelled on the backend", timeoutMillis = 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            runBlocking { repository.fetchDriverOrders(driver) }.single().orderStatus == -1L
        }
        // The driver is back on the workbench, with no order in service left to continue.
        waitForText("开始听单")
        assertTrue(composeRule.onAllNodesWithText("点击继续服务").fetchSemanticsNodes().isEmpty())
        assertTrue(composeRule.onAllNodesWithText("到达预约地").fetchSemanticsNodes().isEmpty())
    }

    /**
     * Robolectric only records a started service; the recording service the app asked for is run
     * here the way Android would run it, so it reports its recording through the stored state the
     * app waits on.
     */
    private fun runStartedRecordingService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = null
        composeRule.waitUntil(conditionDescription = "recording service started", timeoutMillis = 3_000) {
            shadowOf(Looper.getMainLooper()).idle()
            while (intent == null) {
                val next = shadowOf(app).nextStartedService ?: break
                if (next.component?.className == DriverRecordingForegroundService::class.java.name) intent = next
            }
            intent != null
        }
        Robolectric.buildService(DriverRecordingForegroundService::class.java, intent).create().startCommand(0, 1)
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
        println("SCREEN:\n" + screenTexts().joinToString(" | "))
    }

    private fun screenTexts(): List<String> {
        val roots = composeRule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        return buildList { roots.forEach { collectText(it) } }
    }

    private fun MutableList<String>.collectText(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        node.children.forEach { collectText(it) }
    }
}
