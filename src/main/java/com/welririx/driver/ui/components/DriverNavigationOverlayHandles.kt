package com.welririx.driver.ui.components

import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.Polyline

/**
 * Both handles default to null, so either overlay may be absent independently.
 */
private data class DriverNavigationOverlayHandles(
    val drivenPathGlow: Polyline? = null,
    val drivenPathArrow: NavigateArrow? = null,
)
