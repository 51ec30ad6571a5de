package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A null Accepted yields an empty list rather than null.
 */
private fun MileageRecorderResult.Accepted?.orEmptyPoints(): List<MileageLedgerPointDraft> {
    return this?.points.orEmpty()
}

/**
 * Exactly (0, 0) is rejected even though it is in range, as an unset fix.
 */
private fun isValidCoordinate(coordinate: DriverMapCoordinate): Boolean {
    return coordinate.latitude in -90.0..90.0 &&
        coordinate.longitude in -180.0..180.0 &&
        !(coordinate.latitude == 0.0 && coordinate.longitude == 0.0)
}

/**
 * Axis-aligned rectangle with inclusive bounds, so edge points count as inside.
 */
private fun isInChina(coordinate: DriverMapCoordinate): Boolean {
    return coordinate.latitude in 3.815..53.595 && coordinate.longitude in 73.615..135.095
}

/**
 * Uses a 6,371 km spherical Earth: one degree of latitude is about 111,195 m.
 */
fun mileageHaversineMeters(start: DriverMapCoordinate, end: DriverMapCoordinate): Double {
    val radiusMeters = 6_371_000.0
    val latRadiansDelta = Math.toRadians(end.latitude - start.latitude)
    val lonRadiansDelta = Math.toRadians(end.longitude - start.longitude)
    val startLatitudeRadians = Math.toRadians(start.latitude)
    val endLatitudeRadians = Math.toRadians(end.latitude)
    val haversine =
        sin(latRadiansDelta / 2.0).pow(2) +
            cos(startLatitudeRadians) * cos(endLatitudeRadians) * sin(lonRadiansDelta / 2.0).pow(2)
    // Clamping keeps rounding just outside [0, 1] from making sqrt or asin return NaN.
    val centralAngle = 2.0 * asin(sqrt(haversine.coerceIn(0.0, 1.0)))
    return radiusMeters * centralAngle
}
