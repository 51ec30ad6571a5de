/*
 * Picks a map coordinate from three shared holders in a fixed priority order and returns the first
 * one that is not null.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

internal class LastKnownMapCoordinate(
    private val lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>
) : () -> DriverMapCoordinate? {
    override fun invoke(): DriverMapCoordinate? {
        // Example: with no location snapshot but an auto-meter lastCoordinate, that coordinate is
        // returned. If all three are null, the result is null.
        return lastSuccessfulLocationSnapshotState.value?.coordinate
            ?: serviceAutoMeterStateState.value.lastCoordinate
            ?: lastSuccessfulDriverCoordinateState.value
    }
}
