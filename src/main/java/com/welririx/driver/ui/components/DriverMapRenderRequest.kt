/*
 * Gathers every input for one map render into a single immutable value; as a data class, two
 * requests compare equal only when every field matches.
 */
package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene

/**
 * Null driverCoordinate and driverMarkerLabel mean no position or label is given.
 */
internal data class DriverMapRenderRequest(
    val scene: DriverMapScene,
    val resolvedMarkers: List<ResolvedMapMarker>,
    val locationPermissionGranted: Boolean,
    val driverCoordinate: DriverMapCoordinate?,
    val driverPath: List<DriverMapCoordinate>,
    val plannedRoute: List<DriverMapCoordinate>,
    val showDriverMarker: Boolean,
    val driverMarkerLabel: String?,
    val cameraBehavior: DriverMapCameraBehavior,
)
