/*
 * Turns resolveSettlementLocation into a suspend function of an order, binding the meter state,
 * the current location snapshot and the last successful snapshot and coordinate.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState

internal class SettlementLocationResolver(
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
) : suspend (ActiveServiceOrder) -> SettlementLocationResolution {
    /**
     * The MutableState holders themselves are passed, not their values, so each call sees what
     * they contain at that moment rather than at construction.
     */
    override suspend fun invoke(order: ActiveServiceOrder): SettlementLocationResolution =
        resolveSettlementLocation(
            serviceAutoMeterState,
            serviceLocationSnapshot,
            lastSuccessfulLocationSnapshot,
            lastSuccessfulDriverCoordinate,
            order,
        )
}
