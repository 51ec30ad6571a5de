/*
 * Bundles a meter state with a total distance in kilometres and route coordinates.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class AndroidSettlementTraceCorrection(
    val meterState: ServiceAutoMeterState,
    val totalDistanceKm: Double,
    val routeCoordinates: List<DriverMapCoordinate>,
)
