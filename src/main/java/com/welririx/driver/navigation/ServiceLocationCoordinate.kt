/*
 * Returns the coordinate of the current service location snapshot, or null when no snapshot is
 * held.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot

internal class ServiceLocationCoordinate(
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>
) : () -> DriverMapCoordinate? {
    override fun invoke(): DriverMapCoordinate? {
        return serviceLocationSnapshotState.value?.coordinate
    }
}
