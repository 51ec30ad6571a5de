/*
 * Carries one mileage-ledger step's result: new meter state, running distance, deltas, accepted
 * points and a reason; uploadCoordinates keeps only uploadable points' coordinates.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class AndroidMileageRuntimeUpdate(
    val meterState: ServiceAutoMeterState,
    val totalDistanceKm: Double,
    val distanceDeltaKm: Double,
    val serviceMinutesDelta: Int,
    val acceptedPoints: List<MileageLedgerPoint>,
    val reason: String,
) {
    val uploadCoordinates: List<DriverMapCoordinate>
        get() = acceptedPoints
            .filter { it.pointType.isUploadable }
            .map { it.coordinate }
}
