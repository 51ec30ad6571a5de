package com.welririx.driver.feature.workbench

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.currentLocalDayKey
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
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
 * A driver clocks in and starts listening from the workbench, is seen listening by a driver nearby,
 * then stops again; the work-day calls go to the backend stand-in through the app's repository the
 * way the workbench route makes them.
 */
@RunWith(RobolectricTestRunner::class)
class WorkbenchListeningTest {
    @get:Rule
    val compose = createComposeRule()

    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository
    private val here = DriverMapCoordinate(latitude = 31.2304, longitude = 121.4737)

    @Before
    fun startBackend() {
        backend = DriverBackendStubServer.start(0)
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    @After
    fun stopBackend() {
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun clockInListenThenStop() {
        val driver = register("13800004001")
        val neighbour = register("13800004002")
        val listening = mutableStateOf(false)
        val onlineStartedAt = mutableStateOf<Long?>(null)
        var toggles = 0

        compose.setContent {
            WorkbenchScreen(
                driverAccount = driver,
                order = null,
                archivedSettlementSnapshots = emptyList(),
                orders = emptyList(),
                mapScene = DriverMapScene(cityName = "上海", fallbackCenter = here),
                coordinate = here,
                mapInstanceKey = null,
                isListening = listening.value,
                onlineStartedAtEpochMillis = onlineStartedAt.value,
                onlineAccumulatedTodayMillis = 0L,
                onlineAccumulatedDayKey = currentLocalDayKey(),
                membershipReminderText = null,
                banner = null,
                onDismissPromoteBanner = {},
                messageBadgeCount = 0,
                teamPendingMemberCount = 0,
                onOpenDrawer = {},
                onNavigateCreateOrder = {},
                onNavigateGrabHall = {},
                onNavigateMessages = {},
                onNavigateTeamCenter = {},
                onNavigateService = {},
                onDispatchLiveMarker = {},
                onToggleListening = { toggles++ },
            )
        }
        compose.onNodeWithText("未听单").assertExists()
        compose.onNodeWithText("开始听单").performClick()
        assertEquals(1, toggles)

        // Clock-in comes first and is reused if already open, then listening at the current spot.
        val clock = runBlocking {
            val opened = repository.clockIn(driver)
            repository.startListening(driver, "${here.longitude},${here.latitude}")
            opened
        }
        assertNotNull(clock?.clockId)
        listening.value = true
        onlineStartedAt.value = currentEpochMillis()
        compose.onNodeWithText("听单中").assertExists()
        assertTrue(listeningDriverIds(neighbour).contains(driver.driverId))

        compose.onNodeWithText("停止听单").performClick()
        assertEquals(2, toggles)
        runBlocking {
            repository.stopListening(driver)
            repository.clockOut(driver, clock!!.clockId!!)
        }
        listening.value = false
        onlineStartedAt.value = null
        compose.onNodeWithText("开始听单").assertExists()
        assertTrue(listeningDriverIds(neighbour).isEmpty())
    }

    private fun listeningDriverIds(viewer: DriverAccount): List<Long> = runBlocking {
        repository.fetchNearbyDriversForDispatch(viewer, latitude = here.latitude, longitude = here.longitude)
            .map { it.driverId }
    }

    private fun register(phone: String): DriverAccount = runBlocking {
        repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        ).account
    }
}
