/*
 * Builds a TextureMapView for the given context and calls onCreate with an empty Bundle. Any
 * exception thrown by either step is caught, and null is returned instead.
 */
package com.welririx.driver.ui.components

import android.content.Context
import android.os.Bundle
import com.amap.api.maps.TextureMapView

// Compose singleton for DriverMapSurface
// 创建并初始化 TextureMapView，创建失败时返回 null
internal object TextureMapViewFactory : Function1<Context, TextureMapView?> {
    override fun invoke(mapContext: Context): TextureMapView? {
        return runCatching {
            TextureMapView(mapContext).apply { onCreate(Bundle()) }
        }.getOrNull()
    }
}
