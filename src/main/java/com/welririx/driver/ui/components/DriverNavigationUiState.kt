/*
 * Holds navigation guidance state; its defaults describe a route still being computed, not ready,
 * with no error or remaining figures.
 */
package com.welririx.driver.ui.components

private data class DriverNavigationUiState(
    val currentRoadName: String = "",
    val nextRoadName: String = "",
    val guidanceText: String = "",
    val remainingDistanceMeters: Int? = null,
    val remainingTimeSeconds: Int? = null,
    val gpsWeak: Boolean = false,
    val routing: Boolean = true,
    val routeReady: Boolean = false,
    val routeError: String? = null,
)
