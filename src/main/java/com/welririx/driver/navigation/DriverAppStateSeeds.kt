/*
 * Builds the starting seed for the driver app surface. Both public builders go through one private
 * helper. That helper passes only a city name and archived orders into emptyDriverAppSurfaceSeed,
 * so every other list starts empty and the team overview is built for that city.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.RestoredAppSession
import com.welririx.driver.app.emptyTeamOverview

fun emptyDriverAppSurfaceSeed(
    cityName: String = "",
    archivedOrders: List<OrderListItemUi> = emptyList(),
): DriverAppSurfaceSeed {
    return DriverAppSurfaceSeed(
        ordersByMode = emptyList(),
        waitAssignOrders = emptyList(),
        historyOrders = emptyList(),
        vehicles = emptyList(),
        paymentCodes = emptyList(),
        onlineHeartbeatLocations = emptyList(),
        drivers = emptyList(),
        team = emptyTeamOverview(cityName = cityName),
        scheduleDevices = emptyList(),
        scheduleVehicles = emptyList(),
        scheduleTimes = emptyList(),
        archivedOrders = archivedOrders,
    )
}

/**
 * Keeps the restored account's city name and its archived orders.
 */
fun buildInitialDriverAppSurfaceSeed(
    restoredSession: RestoredAppSession,
): DriverAppSurfaceSeed {
    return buildDriverAppSurfaceSeed(
        account = restoredSession.account,
        archivedOrders = restoredSession.archivedOrders,
    )
}

/**
 * Signed out there is no account, so the city name is empty and there are no archived orders.
 */
fun buildSignedOutDriverAppSurfaceSeed(): DriverAppSurfaceSeed {
    return buildDriverAppSurfaceSeed(account = null, archivedOrders = emptyList())
}

/**
 * A null account and a null city both become an empty city name through orEmpty().
 */
private fun buildDriverAppSurfaceSeed(
    account: DriverAccount?,
    archivedOrders: List<OrderListItemUi>,
): DriverAppSurfaceSeed {
    return emptyDriverAppSurfaceSeed(
        cityName = account?.cityName.orEmpty(),
        archivedOrders = archivedOrders,
    )
}
