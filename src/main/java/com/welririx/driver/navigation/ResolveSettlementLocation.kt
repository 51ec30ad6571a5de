package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Where the order ends, as the settlement records it. The current service fix is used when it is
 * good, otherwise the last good fix. Without a coordinate from either, the meter's last route
 * point stands in, then the driver's last good coordinate. The order's own destination coordinate
 * is not looked at here: submitDriverSettlementFlow prefers it over this result anyway.
 */
internal fun resolveSettlementLocation(
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    @Suppress("UNUSED_PARAMETER") order: ActiveServiceOrder,
): SettlementLocationResolution {
    val snapshot = serviceLocationSnapshot.value?.takeIf { it.isSuccessful }
        ?: lastSuccessfulLocationSnapshot.value
    val coordinate = snapshot?.coordinate
        ?: serviceAutoMeterState.value.routeCoordinates.lastOrNull()
        ?: lastSuccessfulDriverCoordinate.value
    return SettlementLocationResolution(
        destinationCoordinate = coordinate?.toCoordinateString(),
        locationAddressLabel = snapshot?.addressLabel.orEmpty(),
    )
}
