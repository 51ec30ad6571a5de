/*
 * Supplies the watchdog's default timeout, cooldown and progress distance, and the great-circle
 * distance it compares against that progress threshold.
 */
@file:JvmName("LocationProgressWatchdogKt")

package com.welririx.driver.data.location

import com.welririx.driver.app.DriverMapCoordinate
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

const val BACKGROUND_LOCATION_STAGNANT_TIMEOUT_MILLIS = 120_000L

const val BACKGROUND_LOCATION_RESTART_COOLDOWN_MILLIS = 300_000L

const val BACKGROUND_LOCATION_PROGRESS_THRESHOLD_METERS = 15.0

internal fun locationProgressDistanceMeters(start: DriverMapCoordinate, end: DriverMapCoordinate): Double {
    val earthRadiusMeters = 6_371_000.0
    val latitudeDelta = Math.toRadians(end.latitude - start.latitude)
    val longitudeDelta = Math.toRadians(end.longitude - start.longitude)
    val startLatitude = Math.toRadians(start.latitude)
    val endLatitude = Math.toRadians(end.latitude)
    val a = sin(latitudeDelta / 2).pow(2) +
        cos(startLatitude) * cos(endLatitude) * sin(longitudeDelta / 2).pow(2)
    // This is the haversine formula on a spherical Earth, and coerceIn keeps rounding error from
    // pushing a outside 0 to 1, where sqrt or asin would give NaN; two fixes 0.001 degrees of
    // latitude apart come out near 111 m.
    return 2 * earthRadiusMeters * asin(sqrt(a.coerceIn(0.0, 1.0)))
}
