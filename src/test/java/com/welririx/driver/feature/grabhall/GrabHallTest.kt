/*
 * Checks the grab hall against a backend server started for each test. One registered driver
 * publishes an order in OrderPool mode, another fetches the hall through the repository, and the
 * candidates are passed to GrabHallScreen or GrabOrderDetailScreen. The screens report a grab only
 * through onAcceptOrder, after which the test accepts the order through the repository and reads
 * the publisher's orders back. Which button a screen offers depends on the account's membership
 * tier, on hasActiveOrder or on acceptEnabled, and each of these has its own test. startBackend
 * must run first, because it builds the repository that every helper uses.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverBackendCreateDispatchPayload
import com.welririx.driver.data.backend.DriverBackendDispatchMode
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toGrabOrderCandidate
import com.welririx.driver.feature.dispatch.GrabOrderDetailScreen
import com.welririx.driver.feature.smsCodeFor
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An order put into the pool by one driver shows in another driver's grab hall and is grabbed from
 * there through the app's repository, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class GrabHallTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository

    @Before
    fun startBackend() {
        // The server's own base URL goes into driver.api.baseUrl before
        // DriverEnvironmentProvider.current() is called, so the repository created next is built
        // after the property names this server.
        backend = DriverBackendStubServer.start(0)
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    @After
    fun stopBackend() {
        // Removed so the property does not outlive the server that stops on the next line.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun poolOrderIsGrabbedFromTheHall() {
        val publisher = register("13800003001")
        // Accepting needs a membership that allows it; the member center grants one after payment,
        // which never succeeds here, so the grabbing driver is given the tier directly.
        val grabber = register("13800003002").copy(membershipTier = MembershipTier.Diamond)
        publishToPool(publisher)
        val hall = hallOf(grabber)
        assertEquals(listOf("人民广场"), hall.map { it.pickup })

        var grabbed: GrabOrderCandidate? = null
        compose.setContent {
            GrabHallScreen(
                account = grabber,
                orders = hall,
                hasActiveOrder = false,
                onBack = {},
                onRefresh = {},
                onOpenDetail = {},
                onAcceptOrder = { grabbed = it },
            )
        }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("接单"))
        // assertIsEnabled checks that the Diamond tier made the hall offer the accept button
        // before the test clicks it.
        compose.onNodeWithText("接单").assertIsEnabled().performClick()
        compose.waitForIdle()
        assertNotNull("the hall did not report the order", grabbed)
        // sendOrderId is nullable on a grab candidate, so it is forced here. The repository call
        // returns the service order that the next line checks.
        val order = runBlocking { repository.acceptGrabHallOrder(grabber, grabbed!!.sendOrderId!!) }

        assertEquals("人民广场", order.pickup)
        runBlocking {
            // Once the order is taken, it has left the grabber's hall.
            assertTrue(hallOf(grabber).isEmpty())
            // The query passes the Accepted status code, so the publisher sees the order here only
            // after the backend has marked it accepted.
            val taken = repository.fetchMyDispatchOrders(publisher, orderStatus = DispatchOrderStatus.Accepted.code)
            assertEquals(listOf(grabbed!!.sendOrderId), taken.map { it.sendOrderId })
        }
    }

    @Test
    fun memberWithoutAcceptRightsCannotGrab() {
        val publisher = register("13800003011")
        // Keeps the tier that registration gives, so the hall must withhold the right to accept.
        val normalMember = register("13800003012")
        publishToPool(publisher)
        val hall = hallOf(normalMember)

        compose.setContent {
            GrabHallScreen(
                account = normalMember,
                orders = hall,
                hasActiveOrder = false,
                onBack = {},
                onRefresh = {},
                onOpenDetail = {},
                onAcceptOrder = {},
            )
        }
        // With this tier the screen shows the restricted notice and a disabled "不可接" button
        // instead of an accept button.
        compose.onNodeWithText("权限受限").assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("不可接"))
        compose.onNodeWithText("不可接").assertIsNotEnabled()
    }

    @Test
    fun activeOrderComesFirst() {
        val publisher = register("13800003021")
        val grabber = register("13800003022").copy(membershipTier = MembershipTier.Diamond)
        publishToPool(publisher)

        // hallOf is called inside the content, so the backend is read during composition.
        // hasActiveOrder true makes the screen put the current order first.
        compose.setContent {
            GrabHallScreen(
                account = grabber,
                orders = hallOf(grabber),
                hasActiveOrder = true,
                onBack = {},
                onRefresh = {},
                onOpenDetail = {},
                onAcceptOrder = {},
            )
        }
        // One text is the banner and the other is the order's button, and both tell the driver to
        // deal with the current order first.
        compose.onNodeWithText("先处理上单").assertExists()
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("先处理当前订单"))
        compose.onNodeWithText("先处理当前订单").assertExists()
    }

    @Test
    fun hallOrderDetailHoldsAcceptWhenNotAllowed() {
        val publisher = register("13800003031")
        val viewer = register("13800003032")
        publishToPool(publisher)
        // single() fails unless the hall holds only the published order.
        val order = hallOf(viewer).single()
        var accepted = 0

        compose.setContent {
            GrabOrderDetailScreen(
                order = order,
                acceptEnabled = false,
                onRefresh = {},
                onAcceptOrder = { accepted++ },
            )
        }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("当前不可接"))
        // performClick on a disabled button does not run onAcceptOrder, which the zero count
        // confirms.
        compose.onNodeWithText("当前不可接").assertIsNotEnabled().performClick()
        assertEquals(0, accepted)
    }

    /**
     * Registers with the SMS code the server issued for that phone and keeps only the account from
     * the result.
     */
    private fun register(phone: String): DriverAccount = runBlocking {
        repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = backend.smsCodeFor(phone),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        ).account
    }

    /**
     * Publishes in OrderPool mode with no assigned driver, so the order goes into the pool instead
     * of to one driver.
     */
    private fun publishToPool(publisher: DriverAccount) = runBlocking {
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

    /**
     * Reads the hall as the given driver at fixed coordinates and turns each backend record into a
     * GrabOrderCandidate, keeping the backend's order.
     */
    private fun hallOf(driver: DriverAccount): List<GrabOrderCandidate> = runBlocking {
        repository.fetchGrabHallOrders(driver, latitude = 31.23, longitude = 121.47)
            .map { it.toGrabOrderCandidate() }
    }
}
