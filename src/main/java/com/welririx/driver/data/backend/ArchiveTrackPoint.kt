/*
 * Pairs a map coordinate with its capture time in epoch milliseconds.
 */
package com.welririx.driver.data.backend

import com.welririx.driver.app.DriverMapCoordinate

data class ArchiveTrackPoint(
    val coordinate: DriverMapCoordinate,
    val timestampEpochMillis: Long
)
