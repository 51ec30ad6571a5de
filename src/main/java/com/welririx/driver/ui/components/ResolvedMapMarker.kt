/*
 * Immutable value that bundles a map marker's display text, position and tone.
 */
package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapMarkerTone

internal data class ResolvedMapMarker(
    val title: String,
    val address: String,
    val coordinate: DriverMapCoordinate,
    val tone: DriverMapMarkerTone,
)
