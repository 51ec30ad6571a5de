/*
 * Pairs a route's length in meters with its coordinate path.
 */
package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate

data class MileageCompensationRoute(
    val distanceMeters: Double,
    val coordinates: List<DriverMapCoordinate>,
)
