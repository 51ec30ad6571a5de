package com.welririx.driver.app

/**
 * Reads a coordinate string of the form the backend stores ("经度,纬度", longitude first), so
 * "121.47,31.23" gives latitude 31.23 and longitude 121.47. Anything else, a place name for
 * example, gives null.
 */
fun parseCoordinateString(value: String?): DriverMapCoordinate? {
    val parts = value?.split(',')?.map { it.trim() } ?: return null
    if (parts.size != 2) return null
    val longitude = parts[0].toDoubleOrNull() ?: return null
    val latitude = parts[1].toDoubleOrNull() ?: return null
    return DriverMapCoordinate(latitude, longitude)
}
