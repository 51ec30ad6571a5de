/*
 * Route cache key whose equality comes from start, end E5 integers and mode.
 */
package com.welririx.driver.data.map

import com.welririx.driver.app.DriverMapRouteMode

data class DriverRouteCacheKey(
    val startLatitudeE5: Int,
    val startLongitudeE5: Int,
    val endLatitudeE5: Int,
    val endLongitudeE5: Int,
    val mode: DriverMapRouteMode
)
