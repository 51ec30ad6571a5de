package com.welririx.driver.navigation

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Where the service route takes the driver to be: the meter's last accepted point first (it is
 * what the fare is counted from), then the live location, then the last fix that succeeded.
 * Null only while none of the three is known.
 */
internal fun routeDriverCoordinate(
    autoMeterState: ServiceAutoMeterState,
    locationSnapshot: DriverLocationSnapshot?,
    lastSuccessfulDriverCoordinate: DriverMapCoordinate?,
): DriverMapCoordinate? = autoMeterState.lastCoordinate
    ?: locationSnapshot?.coordinate
    ?: lastSuccessfulDriverCoordinate
