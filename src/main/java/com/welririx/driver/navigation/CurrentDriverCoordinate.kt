package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Where the driver is now, for the workbench map: the live service fix when it succeeded, else the
 * meter's last point, else the last successful fix. Null before any fix, and the map then centres
 * on the driver's city.
 */
internal fun currentDriverCoordinate(
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
): DriverMapCoordinate? =
    serviceLocationSnapshot.value?.takeIf { it.isSuccessful }?.coordinate
        ?: serviceAutoMeterState.value.lastCoordinate
        ?: lastSuccessfulDriverCoordinate.value
