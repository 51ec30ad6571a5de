/*
 * Corrected route length in meters with its snapped coordinates.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class AmapTraceCorrectionResult(
    val distanceMeters: Double,
    val coordinates: List<DriverMapCoordinate>,
)
