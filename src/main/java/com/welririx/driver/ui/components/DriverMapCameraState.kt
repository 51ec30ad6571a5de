package com.welririx.driver.ui.components

import com.welririx.driver.app.DriverMapCoordinate

/**
 * Mutable memory of the previous camera signature, mode, focus point, gesture lock and handled
 * recenter token.
 */
internal class DriverMapCameraState {
    var lastSignature: String? = null
    var lastMode: DriverMapCameraMode? = null
    var lastFocusCoordinate: DriverMapCoordinate? = null
    var autoCameraLockedByUserGesture: Boolean = false
    /**
     * Starts at 0L, the same default as DriverMapCameraBehavior.forceRecenterToken.
     */
    var lastHandledForceRecenterToken: Long = 0L
}
