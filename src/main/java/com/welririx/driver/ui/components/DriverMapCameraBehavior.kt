/*
 * Camera settings a caller supplies for the driver map; every flag defaults to false, zoom,
 * threshold and tilt to fixed numbers, the recenter token to zero, padding to null.
 */
package com.welririx.driver.ui.components

data class DriverMapCameraBehavior(
    val followDriverWhenAvailable: Boolean = false,
    val followDriverZoom: Float = 16.8f,
    val followMovementThresholdMeters: Float = 18f,
    val animateDriverFollow: Boolean = false,
    val navigationMode: Boolean = false,
    val navigationTilt: Float = 0f,
    val lockAutoCameraOnGesture: Boolean = false,
    val forceRecenterToken: Long = 0L,
    val preferDriverPathBounds: Boolean = false,
    val boundsPaddingPx: Int? = null
)
