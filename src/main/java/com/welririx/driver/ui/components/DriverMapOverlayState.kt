/*
 * Bundles overlay inputs: permission and geocode status, resolved marker count, planned route,
 * plus an optional selected marker and two optional callbacks, null when absent.
 */
package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.data.map.DriverRoutePlan

data class DriverMapOverlayState(
    val locationPermissionGranted: Boolean,
    val geocodeFailed: Boolean,
    val resolvedMarkerCount: Int,
    val plannedRoute: DriverRoutePlan,
    val selectedLiveMarker: DriverMapLiveMarker? = null,
    val clearSelectedLiveMarker: (() -> Unit)? = null,
    val requestRecenter: (() -> Unit)? = null
)
