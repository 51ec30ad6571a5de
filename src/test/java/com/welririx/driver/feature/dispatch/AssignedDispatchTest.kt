/*
 * Exercises the assigned-dispatch flow end to end: each test starts its own backend server,
 * registers drivers through LegacyDriverBackendRepository, and has one driver create an order
 * assigned to another. The dispatch center and detail screens are composed with that order and
 * report the driver's choice only through their callbacks. The test then makes the repository call
 * itself and reads the backend back to check both drivers' sides. The screens never touch the
 * repository, so a callback is the only link between the UI half and the backend half of each
 * test. startBackend must run before any register or dispatch call, because it builds the
 * repository they use.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.app.emptyTeamOverview
import com.welririx.driver.data.backend.DriverBackendCreateDispatchPayload
import com.welririx.driver.data.backend.DriverBackendDispatchMode
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toDispatchOrderCandidate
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
 * One driver dispatches an order to another through the backend stand-in; the assigned driver sees
 * it in the dispatch center and refuses or accepts it there, and the answer goes back through the
 * app's repository the way the dispatch route does it.
 */
@RunWith(RobolectricTestRunner::class)
class AssignedDispatchTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Replaced in startBackend before every test, so no order or account carries over from one
     * test to the next.
     */
    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository

    @Before
    fun startBackend() {
        // The base URL is read from the running server rather than fixed, and it is set as
        // driver.api.baseUrl before DriverEnvironmentProvider.current() is called. The repository
        // on the next line is therefore built after the property names this server.
        backend = DriverBackendStubServer.start(0)
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    @After
    fun stopBackend() {
        // Cleared before the server stops, so a later test class does not find a URL for a server
        // that no longer runs.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun assignedDriverRefusesFromTheDispatchCenter() {
        val dispatcher = register("13800002001")
        val assignee = register("13800002002")
        // The helper returns the order as the assignee reads it from the backend, so this status
        // comes from the backend. It must start out pending for the later refusal to mean
        // anything.
        val order = dispatch(from = dispatcher, to = assignee)
        assertEquals(DispatchOrderStatus.Pending, order.dispatchStatus)

        // Set only by the screen's refuse callback, so it stays null if the button never fires.
        var refused: DispatchOrderCandidate? = null
        compose.setContent {
            DispatchCenterScreen(
                account = assignee,
                teamOverview = emptyTeamOverview(),
                assignedOrders = listOf(order),
                myOrders = emptyList(),
                myStatusFilter = DispatchOrderStatus.Pending,
                hasActiveOrder = false,
                onBack = {},
                onRefresh = {},
                onOpenTeamCenter = {},
                onMyStatusFilterChange = {},
                onOpenDetail = { _, _ -> },
                onAcceptAssignedOrder = {},
                onRefuseAssignedOrder = { refused = it },
            )
        }
        // The refuse button may lie outside the visible part of the scrolling list, so it is
        // scrolled into view before the click.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("拒接"))
        compose.onNodeWithText("拒接").performClick()
        compose.waitForIdle()
        // If the click never reached the callback, the test fails here with a message instead of a
        // null pointer on the next line.
        val chosen = assertNotNullAndGet(refused)
        // The screen only reports the choice, so the refusal is sent here with the candidate the
        // screen handed back, in the same way the dispatch route sends it.
        runBlocking { repository.refuseDispatchOrder(assignee, chosen.sendOrderId) }

        // Nothing waits for the assignee any more, and the dispatcher's record says refused.
        runBlocking {
            assertTrue(repository.fetchAssignedDispatchOrderIds(assignee).isEmpty())
            // The query passes the Refused status code, so the order appears in this list only
            // once the backend has moved it to refused.
            val mine = repository.fetchMyDispatchOrders(dispatcher, orderStatus = DispatchOrderStatus.Refused.code)
                .map { it.toDispatchOrderCandidate() }
            assertEquals(listOf(order.sendOrderId), mine.map { it.sendOrderId })
            // single() also checks that exactly one of the dispatcher's orders is refused.
            assertEquals(DispatchOrderStatus.Refused, mine.single().dispatchStatus)
        }
    }

    @Test
    fun assignedDriverAcceptsFromTheDetail() {
        val dispatcher = register("13800002011")
        val assignee = register("13800002012")
        val order = dispatch(from = dispatcher, to = assignee)

        var accepted: DispatchOrderCandidate? = null
        compose.setContent {
            DispatchOrderDetailScreen(
                candidate = order,
                source = DispatchDetailSource.Assigned,
                acceptEnabled = true,
                onRefresh = {},
                onAcceptAssignedOrder = { accepted = it },
                onRefuseAssignedOrder = {},
            )
        }
        // The detail is opened from the assigned side with acceptEnabled true, so it offers the
        // accept button, which is found by its text after scrolling.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("立即接单"))
        compose.onNodeWithText("立即接单").performClick()
        compose.waitForIdle()
        val chosen = assertNotNullAndGet(accepted)
        // An assigned order is taken with the same repository call used for grab-hall orders. The
        // call returns the resulting service order, whose pickup must match the dispatched order's
        // pickup.
        val serviceOrder = runBlocking { repository.acceptGrabHallOrder(assignee, chosen.sendOrderId) }

        assertEquals(order.pickup, serviceOrder.pickup)
        runBlocking {
            assertTrue(repository.fetchAssignedDispatchOrderIds(assignee).isEmpty())
            // The query passes the Accepted status code, so the order is listed only after the
            // backend has marked it accepted.
            val taken = repository.fetchMyDispatchOrders(dispatcher, orderStatus = DispatchOrderStatus.Accepted.code)
            assertEquals(listOf(order.sendOrderId), taken.map { it.sendOrderId })
        }
    }

    @Test
    fun acceptWaitsWhileTheDriverHasAnActiveOrder() {
        val dispatcher = register("13800002021")
        val assignee = register("13800002022")
        val order = dispatch(from = dispatcher, to = assignee)

        // This is the same screen as in the refusal test but with hasActiveOrder true, so the
        // assigned order's button reads "先完成当前订单" and must be disabled.
        compose.setContent {
            DispatchCenterScreen(
                account = assignee,
                teamOverview = emptyTeamOverview(),
                assignedOrders = listOf(order),
                myOrders = emptyList(),
                myStatusFilter = DispatchOrderStatus.Pending,
                hasActiveOrder = true,
                onBack = {},
                onRefresh = {},
                onOpenTeamCenter = {},
                onMyStatusFilterChange = {},
                onOpenDetail = { _, _ -> },
                onAcceptAssignedOrder = {},
                onRefuseAssignedOrder = {},
            )
        }
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("先完成当前订单"))
        compose.onNodeWithText("先完成当前订单").assertIsNotEnabled()
    }

    @Test
    fun detailOfAnOrderThatIsGoneOffersOnlyToLookAgain() {
        // Counts refresh requests, since a detail without an order offers nothing but a retry.
        var refreshed = 0
        compose.setContent {
            // A null candidate is the case of an order that can no longer be loaded, and this case
            // needs no backend data at all.
            DispatchOrderDetailScreen(
                candidate = null,
                source = DispatchDetailSource.Assigned,
                acceptEnabled = true,
                onRefresh = { refreshed++ },
                onAcceptAssignedOrder = {},
                onRefuseAssignedOrder = {},
            )
        }
        compose.onNodeWithText("派单详情暂不可用").assertExists()
        compose.onNodeWithText("重新查看").performClick()
        // One click must give exactly one refresh, neither none nor two.
        assertEquals(1, refreshed)
    }

    /**
     * Registers through the repository with the SMS code the server issued for that phone and
     * keeps only the account from the result. Every driver gets the same password.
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

    // The dispatcher's side as the create screen sends it for "指定司机"; the assignee then reads
    // it the way the dispatch poll does: waiting ids, then each order's info.
    private fun dispatch(from: DriverAccount, to: DriverAccount): DispatchOrderCandidate = runBlocking {
        // The dispatcher creates the order in AssignDriver mode with the assignee's driverId, so
        // it goes to that one driver instead of into the pool.
        repository.createDispatchOrder(
            account = from,
            payload = DriverBackendCreateDispatchPayload(
                customerPhone = "13900001111",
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
                dispatchMode = DriverBackendDispatchMode.AssignDriver,
                assignedDriverId = to.driverId,
            ),
            mapConfig = null,
        )
        // single() fails unless exactly one order waits for the assignee. That holds because each
        // test registers new drivers on a new server.
        val waitingId = repository.fetchAssignedDispatchOrderIds(to).single()
        val info = repository.fetchDispatchOrderInfo(to, waitingId)
        // The test fails with a message when the backend has no info for the waiting id, so the !!
        // below is reached only with a non-null info.
        assertNotNull("the assigned order has no info", info)
        info!!.toDispatchOrderCandidate()
    }

    /**
     * Turns a nullable value caught from a screen callback into a non-null one, and fails with a
     * message if the callback never fired.
     */
    private fun <T : Any> assertNotNullAndGet(value: T?): T {
        assertNotNull("the screen did not report the order", value)
        return value!!
    }
}
