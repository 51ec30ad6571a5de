/*
 * Drives the app under Robolectric against a stub backend that runs on a free port. Before the
 * activity starts, two accounts are registered, and one of them puts an order into the pool. The
 * other account takes that order through arrival, waiting, service and cash settlement, then finds
 * it on the order history, detail and track pages. The backend rule (order 0) must set the base
 * URL property before the compose rule (order 1) launches MainActivity. Every wait advances the
 * main looper's clock, and a failed text wait prints all on-screen text. A second class renders
 * only the settlement route and checks that a missing journey proof blocks collection.
 */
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
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.app.toActiveServiceOrder
import com.welririx.driver.app.materializeForSettlement
import com.welririx.driver.app.startService
import com.welririx.driver.app.stopWaiting
import com.welririx.driver.app.startWaiting
import com.welririx.driver.app.markArrived
import com.welririx.driver.app.journeyProofRequirementHint
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.GrabOrderCandidate
import androidx.compose.ui.test.junit4.createComposeRule
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.audio.DriverRecordingForegroundService
import com.welririx.driver.data.backend.DriverBackendCreateDispatchPayload
import com.welririx.driver.data.backend.DriverBackendDispatchMode
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.smsCodeFor
import com.welririx.driver.pricing.domain.JourneyProofRequirement
import com.welririx.stub.backend.DriverBackendStubServer
import com.welririx.stub.backend.grantMembership
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationSnapshotBus
import com.welririx.driver.data.location.DriverLocationStatus
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * A settled order as the driver finds it afterwards: listed in the order history, its detail page
 * and, from there, its track page, each showing that order's own data from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppSettledOrderTest {
    /**
     * The same phone is typed into the login screen and backs the account the repository polls, so
     * the UI and the direct backend checks both see one driver.
     */
    private val driverPhone = "13800007101"
    /**
     * Built in the backend rule's before(), after the base URL property is set, so it talks to
     * this run's stub server.
     */
    private lateinit var repository: LegacyDriverBackendRepository
    /**
     * Assigned during setup and later used to poll the backend's orders without going through the
     * UI.
     */
    private lateinit var driver: DriverAccount

    /**
     * Order 0 makes JUnit run this before() ahead of the compose rule, so the activity's first
     * backend call already reaches the stub.
     */
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        lateinit var server: DriverBackendStubServer

        override fun before() {
            // Port 0 lets the stub pick any free port; baseUrl() reports the one it chose.
            server = DriverBackendStubServer.start(0)
            System.setProperty("driver.api.baseUrl", server.baseUrl())
            repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
            runBlocking {
                // A second account publishes the order, so the driver takes an order it did not
                // create itself.
                val publisher = register("13800007102")
                driver = register(driverPhone)
                server.grantMembership(driverPhone, 31L)
                // OrderPool mode puts the order in the grab hall instead of assigning it. Only
                // places, city, start label and a 42 km route distance are given, with no
                // coordinates, template or estimated amount.
                repository.createDispatchOrder(
                    account = publisher,
                    payload = DriverBackendCreateDispatchPayload(
                        customerPhone = "13900003333",
                        pickup = "静安寺",
                        destination = "浦东机场",
                        cityName = "上海",
                        startedAtLabel = "08:10",
                        routeDistanceKm = 42.0,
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
            // Granted on the application before launch, so the app finds recording, location and
            // notifications already allowed when service starts.
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        }

        // Uses the SMS code the stub issued for this phone and keeps only the account from the
        // registration result.
        suspend fun register(phone: String) = repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = server.smsCodeFor(phone),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        ).account

        override fun after() {
            // Cleared so that a later test class cannot reach this server after it stops.
            System.clearProperty("driver.api.baseUrl")
            server.stop()
        }
    }

    /**
     * Dispatchers.Main as the effect context makes the app's coroutines resume on the main thread,
     * where navigating after a backend call is allowed.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val composeRule = createAndroidComposeRule(MainActivity::class.java, effectContext = Dispatchers.Main)

    @Test
    fun settledOrderOpensFromHistoryWithItsDetailAndTrack() {
        composeRule.onNodeWithText("同意并继续").performClick()
        composeRule.onNodeWithText("手机号").performTextInput(driverPhone)
        composeRule.onNodeWithText("密码").performTextInput("secret123")
        // onNode needs exactly one match, so this works only while the login screen has a single
        // toggleable node.
        composeRule.onNode(isToggleable()).performClick()
        composeRule.onNodeWithText("登录").performClick()
        // "开始听单" is taken as the sign that login reached the workbench.
        waitForText("开始听单")

        // The order is taken from the grab hall and served through to settlement.
        composeRule.onNode(hasText("抢单大厅") and hasClickAction()).performClick()
        // Waiting for "接单" means the pool order has arrived in the grab hall list.
        waitForText("接单")
        composeRule.onNode(hasText("接单") and hasClickAction()).performClick()
        waitForText("到达预约地")
        composeRule.onNode(hasText("到达预约地") and hasClickAction()).performClick()
        waitForText("开始等待")
        composeRule.onNode(hasText("开始等待") and hasClickAction()).performClick()
        waitForText("结束等待")
        // Service starts while waiting is still running; unlike the trip test, this flow never
        // clicks "结束等待".
        composeRule.onNode(hasText("开始服务") and hasClickAction()).performClick()
        // Starting service asks for the recording service, which has to be run before the settle
        // slider appears.
        runStartedRecordingService()
        waitForText("滑动结束服务并结算")
        // There is no position fix under Robolectric: two fixes of the trip are published the way
        // the location tracker publishes them, so the service meter takes the trip's track, and
        // the points are sent the way the phone's track upload sends them.
        val now = System.currentTimeMillis()
        // Two fixes stamped 20 and 5 seconds in the past, so both count as already taken when the
        // meter reads them.
        listOf(DriverMapCoordinate(31.2235, 121.4452) to now - 20_000L, DriverMapCoordinate(31.2255, 121.4452) to now - 5_000L)
            .forEach { (point, fixedAt) ->
                DriverLocationSnapshotBus.publish(
                    DriverLocationSnapshot(
                        status = DriverLocationStatus.Tracking,
                        coordinate = point,
                        updatedAtEpochMillis = fixedAt,
                        accuracyMeters = 10f,
                        speedMetersPerSecond = 14f,
                        locationTypeLabel = "GPS 定位",
                    ),
                )
                // Idling after each publish lets the main-thread work triggered by that snapshot
                // run before the next one is published.
                shadowOf(Looper.getMainLooper()).idle()
            }
        runBlocking {
            // single() fails unless the driver has exactly one order, so this also checks that the
            // taken order is the only one.
            val inService = repository.fetchDriverOrders(driver).single()
            // The uploaded points carry indices 0 and 1. The second point differs from the
            // published fixes, so the track sent to the backend ends elsewhere.
            listOf(DriverMapCoordinate(31.2235, 121.4452), DriverMapCoordinate(31.1443, 121.8083)).forEachIndexed { index, point ->
                repository.uploadRealtimeTrack(account = driver, orderId = inService.orderId, coordinate = point, trackPointIndex = index)
            }
        }
        // A tap on the slider's knob opens settlement just as a slide would.
        composeRule.onNode(hasText("»") and hasClickAction()).performClick()
        waitForText("应收金额")
        composeRule.onNode(hasText("收款") and hasClickAction()).performClick()
        waitForText("已收现金，完成结算")
        // No collection QR code is configured, so cash is the way to finish.
        composeRule.onNode(hasText("已收现金，完成结算") and hasClickAction()).performClick()

        // Declared outside the lambda so the order read on the last successful poll stays
        // available after the wait.
        var settled: DriverBackendOrder? = null
        composeRule.waitUntil(conditionDescription = "order completed on the backend", timeoutMillis = 10_000) {
            // Each poll advances the main looper by 50 ms, so the app's settlement submit and any
            // delays on the main thread can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settled = runBlocking { repository.fetchDriverOrders(driver) }.singleOrNull()
            // singleOrNull gives null for zero or several orders, so the wait ends only when
            // exactly one order exists and its status is 5.
            settled?.orderStatus == 5L
        }
        // The backend's order number is what the history, detail and track checks search for.
        val orderNo = settled!!.orderNo

        // The order history lists it ...
        waitForText("开始听单")
        composeRule.onNodeWithContentDescription("打开菜单").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("订单") and hasClickAction()).performClick()
        waitForText("订单列表")
        // A substring match also accepts a node whose text holds the number among other words.
        waitForText(orderNo, substring = true)
        // ... as completed, at the amount the backend settled it for, after a refresh as well ...
        composeRule.onAllNodes(hasText("刷新") and hasClickAction())[0].performClick()
        composeRule.waitUntil(conditionDescription = "the order listed as completed", timeoutMillis = 10_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // All three texts must sit on one merged node, so number, status and formatted amount
            // have to appear in the same row.
            composeRule.onAllNodes(hasText(orderNo) and hasText("已完成") and hasText(formatCurrency(settled!!.amountYuan)))
                .fetchSemanticsNodes().isNotEmpty()
        }

        // ... its detail opens from there with the order's own number and places, and a completed
        // order can no longer be called off ...
        composeRule.onAllNodesWithText(orderNo, substring = true)[0].performClick()
        waitForText("订单详情")
        waitForText(orderNo, substring = true)
        waitForText("静安寺", substring = true)
        waitForText("浦东机场", substring = true)
        // The detail page must show no cancel action for the completed order.
        assertTrue(composeRule.onAllNodesWithText("取消订单").fetchSemanticsNodes().isEmpty())

        // ... and so does its track.
        composeRule.onNode(hasText("行程轨迹") and hasClickAction()).performClick()
        waitForText("服务轨迹")
        waitForText("上车点")
        waitForText("静安寺", substring = true)
        waitForText("浦东机场", substring = true)
        // Re-checks the status captured before navigating; the backend is not fetched again here.
        assertEquals(5L, settled!!.orderStatus)
    }

    /** Robolectric only records a started service; it is run here the way Android would run it. */
    private fun runStartedRecordingService() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent: Intent? = null
        // The loop drains Robolectric's queue of started services and drops every one that is not
        // the recording service. When the queue is empty it breaks, and waitUntil retries after
        // the next idle.
        composeRule.waitUntil(conditionDescription = "recording service started", timeoutMillis = 3_000) {
            shadowOf(Looper.getMainLooper()).idle()
            while (intent == null) {
                val next = shadowOf(app).nextStartedService ?: break
                if (next.component?.className == DriverRecordingForegroundService::class.java.name) intent = next
            }
            intent != null
        }
        // Creates the service and delivers its start command with flags 0 and start id 1, as the
        // system would after startForegroundService.
        Robolectric.buildService(DriverRecordingForegroundService::class.java, intent).create().startCommand(0, 1)
    }

    private fun waitForText(text: String, substring: Boolean = false) {
        // On timeout, the screen text is printed before the original failure is rethrown.
        runCatching {
            composeRule.waitUntil(conditionDescription = "「$text」 shown", timeoutMillis = 10_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                composeRule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
            }
        }.onFailure { dump(); throw it }
    }

    private fun dump() {
        // Reads every root in the unmerged tree, so dialogs and popups are included and each text
        // node reports its own text.
        val roots = composeRule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        println("SCREEN:\n" + buildList { roots.forEach { collectText(it) } }.joinToString(" | "))
    }

    private fun MutableList<String>.collectText(node: SemanticsNode) {
        // Depth-first: a node's texts are added before its children's, which roughly follows
        // on-screen order.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
        node.children.forEach { collectText(it) }
    }
}

/**
 * The settlement page's own check, on the page as ThwDriverApp's settlement route shows it: the
 * order's pricing template asks for a picture before service (its 行程取证 setting) and none was
 * uploaded, so collecting is refused with the template's hint and nothing is submitted. (In the
 * running app the service page's slide already refuses such an order before this page opens.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1800dp")
class ThwDriverAppSettlementProofCheckTest {
    /**
     * A plain compose rule with no activity and no backend, so only the settlement composable is
     * exercised.
     */
    @get:Rule
    val composeRule = createComposeRule()

    @Test
    fun settlementRefusedWithoutTheTemplatesJourneyProof() {
        // The first default template, changed to require a journey picture before service.
        val template = defaultBillingTemplates().first()
            .copy(journeyProofRequirement = JourneyProofRequirement.BeforeService)
        // The order is moved through arrival, waiting and service to the settlement form without
        // any proof being uploaded.
        val order = GrabOrderCandidate(
            orderNo = "DJ-PROOF-1",
            customerName = "尾号4444乘客",
            pickup = "徐家汇",
            destination = "世纪公园",
            cityName = "上海",
            dispatchTypeLabel = "抢单",
            pickupDistanceKm = 1.0,
            estimatedDistanceKm = 16.0,
            estimatedServiceMinutes = 35,
            estimatedPriceYuan = 60.0,
            serviceStartMinuteOfDay = 570,
            createdAtLabel = "09:20",
        ).toActiveServiceOrder(template, defaultDriverOperationSettings())
            .markArrived().startWaiting().stopWaiting().startService().materializeForSettlement()
        // Records every method passed to onConfirmSettlement; it stays empty if settlement is
        // refused.
        val confirmed = mutableListOf<SettlementCollectionMethod>()
        composeRule.setContent {
            // All callbacks except confirmation are no-ops, and no proofs or QR codes are
            // supplied.
            DriverSettlementRouteContent(
                activeOrder = order,
                serviceAutoMeterState = ServiceAutoMeterState(),
                serviceSimulationProgressState = SimulatedNavigationProgressState(),
                journeyProofs = emptyList(),
                wechatCollectionQrUrl = null,
                alipayCollectionQrUrl = null,
                settlementSubmitting = false,
                backToCollectionRequestToken = 0,
                onBack = {},
                onSettlementFeesStepVisibleChange = {},
                onNavigateCollectionQrSetup = {},
                onOpenTrackDetail = {},
                onAddTemporaryCharge = { _, _ -> },
                onConfirmSettlement = { method, _ -> confirmed += method },
            )
        }
        composeRule.onNode(hasText("收款") and hasClickAction()).performClick()
        composeRule.onNode(hasText("已收现金，完成结算") and hasClickAction()).performClick()
        // Idling makes sure the refusal toast has been posted before it is read.
        composeRule.waitForIdle()

        // The toast must match the hint the order computes for an empty proof list.
        assertEquals(order.journeyProofRequirementHint(emptyList()), ShadowToast.getTextOfLatestToast())
        // Nothing may reach the confirm callback, so no settlement is submitted.
        assertEquals(emptyList<SettlementCollectionMethod>(), confirmed)
    }
}
