/*
 * Pairs a titled address and city with a display tone; the coordinate defaults to null.
 */
package com.welririx.driver.app

data class DriverMapAddressMarker(
    val title: String,
    val address: String,
    val cityName: String,
    val tone: DriverMapMarkerTone,
    val coordinate: DriverMapCoordinate? = null,
)
