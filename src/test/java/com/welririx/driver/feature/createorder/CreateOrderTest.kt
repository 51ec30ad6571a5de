/*
 * Each test starts its own DriverBackendStubServer, points the app's base URL system property at
 * it and builds the repository from the current environment, so repository calls reach that
 * server. The property is cleared and the server stopped after each test. showScreen composes
 * CreateOrderScreen with callbacks that only capture the requests; the tests then turn a captured
 * request into a payload with payloadOf and send it themselves. payloadOf sends the weather
 * surcharge as a fraction, so 30 becomes 0.3, and 0.0 when the surcharge is switched off. register
 * creates each driver through the repository, using the SMS code the server issued.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBackendCreateOrderPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.feature.smsCodeFor
import com.welririx.driver.navigation.PendingWechatCreateOrderSession
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Orders made on the create screen and sent to the backend stand-in through the app's repository the
 * way the create route sends them: one for a customer, one refused by the screen's own checks, and
 * a WeChat order that waits for the customer until the server has it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class CreateOrderTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Set in startBackend before every test.
     */
    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository
    /**
     * showScreen selects the first of these by default, and payloadOf always sends the first
     * template's id.
     */
    private val templates = defaultBillingTemplates()
    /**
     * A tracking fix with an address label; that label becomes the order's pickup, as the first
     * test checks.
     */
    private val here = DriverLocationSnapshot(
        status = DriverLocationStatus.Tracking,
        coordinate = DriverMapCoordinate(latitude = 31.2304, longitude = 121.4737),
        cityName = "上海市",
        districtName = "黄浦区",
        addressLabel = "人民广场",
    )

    @Before
    fun startBackend() {
        // Port 0 lets the system pick a free port; baseUrl reports the one chosen.
        backend = DriverBackendStubServer.start(0)
        // Set before DriverEnvironmentProvider.current() is read, so the repository is built
        // against this server.
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    @After
    fun stopBackend() {
        // Cleared so that later tests do not inherit this server's address.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun orderIsCreatedForTheCustomer() {
        val driver = register("13800005001")
        var created: CreateOrderRequest? = null
        showScreen(driver, here, onCreateOrder = { created = it })

        // onNode needs exactly one match, so this finds the screen's single text field, which
        // takes the customer phone.
        compose.onNode(hasSetTextAction()).performTextInput("13900005555")
        compose.onNodeWithText("创建订单").assertIsEnabled().performClick()
        val request = created
        assertNotNull("the screen sent no order", request)
        assertEquals("人民广场", request!!.pickup)
        assertEquals("13900005555", request.customerPhone)
        assertTrue(request.cityName.isNotBlank())
        // The order number is made by the screen, with the prefix THW.
        assertTrue(request.orderNo.startsWith("THW"))

        val order = runBlocking { repository.createDriverOrder(driver, payloadOf(request)) }
        assertEquals("人民广场", order.pickup)
        val listed = runBlocking { repository.fetchDriverOrders(driver) }
        // The driver's order list holds exactly the one order just created.
        assertEquals(listOf(order.orderNo), listed.map { it.orderNo })
    }

    @Test
    fun screenRefusesAnOrderWithoutPickupOrDispatchPhone() {
        val driver = register("13800005011")
        // An error snapshot has no coordinate and no address label, so nothing can fill the
        // pickup.
        val noFix = DriverLocationSnapshot(status = DriverLocationStatus.Error, errorMessage = "定位失败")
        var created: CreateOrderRequest? = null
        showScreen(driver, noFix, onCreateOrder = { created = it })

        // Without a location there is no pickup, so the preview fails on it first.
        compose.onNodeWithText("请填写上车地点。").assertExists()
        // A click on the disabled button sends nothing: no request is captured and the server
        // holds no orders.
        compose.onNodeWithText("创建订单").assertIsNotEnabled().performClick()
        assertNull(created)
        assertTrue(runBlocking { repository.fetchDriverOrders(driver) }.isEmpty())
    }

    @Test
    fun dispatchToADriverNeedsTheCustomerPhone() {
        val driver = register("13800005021")
        // Starting in driver-dispatch mode with no customer phone typed.
        showScreen(driver, here, initialSubmissionMode = CreateOrderSubmissionMode.AssignDriver)

        compose.onNodeWithText("派单需要填写客户联系电话。").assertExists()
        compose.onNodeWithText("选择司机并派单").assertIsNotEnabled()
    }

    @Test
    fun wechatOrderWaitsUntilTheCustomerConfirms() {
        val driver = register("13800005031")
        // Kept in state that is read inside the composition, so setting it swaps the form for the
        // pending screen.
        val pending = mutableStateOf<PendingWechatCreateOrderSession?>(null)
        val lastChecked = mutableStateOf<String?>(null)
        var wechatRequest: CreateOrderRequest? = null
        // The route shows the pending screen in place of the form once the QR session exists.
        showScreen(driver, here, onCreateWechatOrder = { wechatRequest = it }) {
            // Returns true once the pending screen is drawn, so that showScreen skips the form.
            pending.value?.let { session ->
                CreateOrderWechatPendingScreen(
                    session = session,
                    polling = true,
                    lastCheckedLabel = lastChecked.value,
                    feedbackMessage = null,
                    cancelling = false,
                    onCancelOrder = {},
                    onBack = {},
                )
                true
            } ?: false
        }

        compose.onNodeWithText("微信下单").performClick()
        val request = wechatRequest
        assertNotNull("the screen sent no WeChat order", request)
        // The backend answers with the order and the content for the QR code.
        val created = runBlocking { repository.createDriverWechatOrder(driver, payloadOf(request!!)) }
        val session = PendingWechatCreateOrderSession(
            request = request!!,
            backendOrderId = created.order.orderId,
            orderNo = created.order.orderNo.ifBlank { request.orderNo },
            qrCodeContent = created.qrCodeContent,
            pricingTemplate = templates.first(),
            backendMapConfig = null,
        )
        pending.value = session
        // With polling on, the pending screen shows the checking label.
        compose.onNodeWithText("检查中").assertExists()
        compose.onNodeWithText(session.orderNo).assertExists()

        // Until the customer confirms, the poll finds nothing.
        assertNull(runBlocking { repository.pollDriverWechatOrder(driver) })
        lastChecked.value = "21:21"
        compose.onNodeWithText("21:21").assertExists()
        // Confirms the order on the server with a customer's phone and name; true means the order
        // was found and confirmed.
        assertTrue(backend.confirmWechatOrder(session.backendOrderId, "13900006666", "王先生"))

        val confirmed = runBlocking { repository.pollDriverWechatOrder(driver) }
        assertNotNull("the server does not have the confirmed order", confirmed)
        // matches ties the confirmed order from the poll back to the pending session.
        assertTrue(session.matches(confirmed!!))
    }

    @Test
    fun driverPickedInPlaceOfTheTeamTargetGetsTheDispatch() {
        val driver = register("13800005041")
        var dispatched: CreateDispatchOrderRequest? = null
        showScreen(
            driver,
            here,
            teamDispatchTarget = CreateOrderTeamDispatchTarget(7L, "张师傅", "13800005042"),
            nearbyDrivers = listOf(CreateOrderDispatchDriverOption(8L, "李师傅", "13800005043", 500.0, "空闲")),
            onCreateDispatch = { dispatched = it },
        )

        compose.onNode(hasSetTextAction()).performTextInput("13900005555")
        // Combining the text with hasClickAction picks the clickable control rather than another
        // node with the same text.
        compose.onNode(hasText("下单方式") and hasClickAction()).performClick()
        compose.onNodeWithText("选择司机").performClick()
        compose.onNodeWithText("李师傅").performClick()
        compose.onNode(hasText("派给 李师傅") and hasClickAction()).performClick()
        val request = dispatched
        assertNotNull("the screen sent no dispatch", request)
        assertEquals("李师傅", request!!.assignedDriverName)
        // The dispatch carries the picked driver's id 8, not the team target's id 7.
        assertEquals(8L, request.assignedDriverId)
    }

    @Test
    fun weatherFeeTurnedOffInTheSettingsStaysOffForAnotherTemplate() {
        val driver = register("13800005051")
        // Two copies of the first template that differ in name and weather surcharge.
        val rainy = templates.first().copy(id = "rainy", name = "雨天模板", weatherSurchargePercent = 30)
        val night = templates.first().copy(id = "night", name = "夜间模板", weatherSurchargePercent = 20)
        var created: CreateOrderRequest? = null
        showScreen(driver, here, offered = listOf(rainy, night), onCreateOrder = { created = it })

        // The template's surcharge turns the fee on; it is turned off in the settings.
        compose.onNodeWithText("天气 130%").assertExists()
        compose.onNodeWithText("更多设置").performClick()
        // The switches there: SMS at start, SMS at end, weather fee.
        compose.onAllNodes(isToggleable())[2].performClick().assertIsOff()
        compose.onNodeWithText("完成").performClick()
        compose.onNodeWithText("雨天模板").performClick()
        // Switching to the night template, whose own surcharge is 20, must not turn the weather
        // fee back on.
        compose.onNodeWithText("夜间模板").performClick()

        compose.onNodeWithText("创建订单").performClick()
        val request = created
        assertNotNull("the screen sent no order", request)
        assertFalse(request!!.applyWeatherSurcharge)
    }

    private fun showScreen(
        driver: DriverAccount,
        location: DriverLocationSnapshot,
        initialSubmissionMode: CreateOrderSubmissionMode? = null,
        offered: List<BillingTemplate> = templates,
        teamDispatchTarget: CreateOrderTeamDispatchTarget? = null,
        nearbyDrivers: List<CreateOrderDispatchDriverOption> = emptyList(),
        onCreateOrder: (CreateOrderRequest) -> Unit = {},
        onCreateWechatOrder: (CreateOrderRequest) -> Unit = {},
        onCreateDispatch: (CreateDispatchOrderRequest) -> Unit = {},
        instead: @Composable () -> Boolean = { false },
    ) {
        // The first offered template is the one preselected on the screen.
        val template: BillingTemplate = offered.first()
        compose.setContent {
            // When instead draws its own screen and returns true, the form is not composed at all.
            if (instead()) return@setContent
            CreateOrderScreen(
                account = driver,
                pricingTemplate = template,
                pricingTemplates = offered,
                operationSettings = defaultDriverOperationSettings(),
                locationSnapshot = location,
                recordingPermissionGranted = true,
                teamId = null,
                teamName = null,
                initialSubmissionMode = initialSubmissionMode,
                teamDispatchTarget = teamDispatchTarget,
                dispatchNearbyDrivers = nearbyDrivers,
                dispatchDriversLoading = false,
                submitting = false,
                onLocationPermissionChanged = {},
                onBack = {},
                onRequestDispatchDrivers = {},
                onNavigateTeamCenter = {},
                estimatorAppliedResult = null,
                onConsumeEstimatorAppliedResult = {},
                onPersistDetectedCity = {},
                onCreateOrder = onCreateOrder,
                onCreateWechatOrder = onCreateWechatOrder,
                onCreateDispatch = onCreateDispatch,
            )
        }
    }

    // The fields in the order the create route puts them into the backend payload.
    private fun payloadOf(request: CreateOrderRequest) = DriverBackendCreateOrderPayload(
        request.orderNo,
        request.customerPhone,
        request.pickup,
        request.destination,
        request.cityName,
        request.startedAtLabel,
        request.plannedDistanceKm ?: request.traveledDistanceKm,
        request.plannedDurationMinutes ?: request.serviceDurationMinutes,
        request.estimatedAmountYuan,
        request.startCoordinate,
        request.destinationCoordinate,
        templates.first().id,
        if (request.applyWeatherSurcharge) request.weatherSurchargePercent / 100.0 else 0.0,
        request.msgSendStart,
        request.msgSendEnd,
    )

    /**
     * smsCodeFor gives the code the server issued for this phone, so registration passes the
     * server's check.
     */
    private fun register(phone: String): DriverAccount = runBlocking {
        repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = backend.smsCodeFor(phone),
            fallbackTemplates = templates,
            fallbackOperationSettings = defaultDriverOperationSettings(),
        ).account
    }
}
