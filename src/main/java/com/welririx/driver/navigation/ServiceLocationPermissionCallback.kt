/*
 * Stores the result of a location permission request in shared Compose state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ServiceLocationPermissionCallback(
    private val serviceLocationPermissionGranted: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        // The value is overwritten on each call, so a later denial replaces an earlier grant.
        serviceLocationPermissionGranted.value = granted
    }
}
