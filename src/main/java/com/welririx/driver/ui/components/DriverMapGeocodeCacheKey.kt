/*
 * Pairs city and address; data-class equality and hashing make it usable as a map key.
 */
package com.welririx.driver.ui.components

internal data class DriverMapGeocodeCacheKey(
    val cityName: String,
    val address: String
)
