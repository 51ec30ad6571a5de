/*
 * Holds one live map marker's display text, position and tone; driverId defaults to null and
 * phoneNumber to empty.
 */
package com.welririx.driver.app

data class DriverMapLiveMarker(
    val driverId: Long? = null,
    val title: String,
    val summary: String,
    val phoneNumber: String = "",
    val coordinate: DriverMapCoordinate,
    val tone: DriverMapLiveMarkerTone,
)
