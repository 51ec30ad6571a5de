package com.welririx.driver.ui.components

import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.Polyline

/**
 * Both handles default to null, so either overlay may be absent independently.
 */
data class DriverNavigationOverlayHandles(
    val drivenPathGlow: Polyline? = null,
    val drivenPathArrow: NavigateArrow? = null,
)

/** The guided-navigation session keeps its overlays under this name. */
typealias NaviOverlayHandles = DriverNavigationOverlayHandles
