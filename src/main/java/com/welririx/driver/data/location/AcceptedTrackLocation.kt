/*
 * One accepted track point with timestamp; accuracy and speed may be null.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class AcceptedTrackLocation(
    val coordinate: DriverMapCoordinate,
    val timestampMillis: Long,
    val accuracyMeters: Float?,
    val speedMetersPerSecond: Float?,
)
