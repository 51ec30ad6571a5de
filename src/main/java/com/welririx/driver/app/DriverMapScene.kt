/*
 * Immutable description of one driver map view: its centre, zoom, markers, route options and
 * interaction switches.
 */
package com.welririx.driver.app

/**
 * Only cityName and fallbackCenter are required; the defaults give zoom 13.5, no markers, no route
 * target, and a visible route in driving mode.
 */
data class DriverMapScene(
    val cityName: String,
    val fallbackCenter: DriverMapCoordinate,
    val zoom: Float = 13.5f,
    val markers: List<DriverMapAddressMarker> = emptyList(),
    val liveMarkers: List<DriverMapLiveMarker> = emptyList(),
    val routeTargetMarkerIndex: Int? = null,
    val showPlannedRoute: Boolean = true,
    val routeMode: DriverMapRouteMode = DriverMapRouteMode.Driving,
    val preferDriverFocus: Boolean = false,
    val previewStyle: DriverMapPreviewStyle = DriverMapPreviewStyle.Default,
    // Set by serviceMapScene per service phase.
    val allowZoom: Boolean = true,
    val allowRouteModeSwitch: Boolean = true,
)
