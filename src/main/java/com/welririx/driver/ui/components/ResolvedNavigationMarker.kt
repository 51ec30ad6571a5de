package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapCoordinate

/**
 * Immutable value that pairs a navigation coordinate with its title and address.
 */
internal data class ResolvedNavigationMarker(
    val coordinate: DriverMapCoordinate,
    val title: String,
    val address: String,
)
