/*
 * Carries one location fix into the mileage recorder, with its timing, accuracy, optional speed
 * and provider details.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class MileageRecorderInput(
    val coordinate: DriverMapCoordinate,
    val rawCoordinate: DriverMapCoordinate = coordinate,
    val sourceTimestampEpochMillis: Long,
    val receivedAtEpochMillis: Long,
    val accuracyMeters: Float,
    val speedMetersPerSecond: Float? = null,
    val isAmapLocation: Boolean,
    val locationTypeLabel: String,
)
