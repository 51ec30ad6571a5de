/*
 * Four camera modes; DriverMapCameraState keeps one as lastMode.
 */
package com.welririx.driver.ui.components

internal enum class DriverMapCameraMode {
    Fallback,
    FollowDriver,
    SinglePoint,
    Bounds
}
