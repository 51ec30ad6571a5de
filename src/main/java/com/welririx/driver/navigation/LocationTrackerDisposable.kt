/*
 * Destroys the driver location tracker when the Compose disposable effect that returned this
 * object is disposed.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.DisposableEffectResult

import com.welririx.driver.data.location.DriverLocationTracker

class LocationTrackerDisposable(
    private val locationTracker: DriverLocationTracker,
) : DisposableEffectResult {
    override fun dispose() {
        locationTracker.destroy()
    }
}
