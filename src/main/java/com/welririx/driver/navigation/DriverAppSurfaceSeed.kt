package com.welririx.driver.navigation

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.data.backend.DriverBackendNearbyDriver

/**
 * The surface lists an app start or a sign-out begins with. Only team and archivedOrders carry
 * anything when built by the seeds in DriverAppStateSeeds.kt; the other lists start empty and are
 * filled by the refreshes after sign-in.
 */
data class DriverAppSurfaceSeed(
    val ordersByMode: List<OrderListItemUi>,
    val waitAssignOrders: List<OrderListItemUi>,
    val historyOrders: List<OrderListItemUi>,
    val vehicles: List<String>,
    val paymentCodes: List<String>,
    val onlineHeartbeatLocations: List<DriverMapCoordinate>,
    val drivers: List<DriverBackendNearbyDriver>,
    val team: TeamOverview,
    val scheduleDevices: List<String>,
    val scheduleVehicles: List<String>,
    val scheduleTimes: List<String>,
    val archivedOrders: List<OrderListItemUi>,
)
