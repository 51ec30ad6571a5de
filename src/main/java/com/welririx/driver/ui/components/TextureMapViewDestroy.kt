/*
 * Passes the destroy lifecycle call on to the given TextureMapView, as a reusable function object.
 */
package com.welririx.driver.ui.components

import com.amap.api.maps.TextureMapView

// Compose singleton for DriverMapSurface
internal object TextureMapViewDestroy : Function1<TextureMapView, Unit> {
    override fun invoke(it: TextureMapView) { it.onDestroy() }
}
