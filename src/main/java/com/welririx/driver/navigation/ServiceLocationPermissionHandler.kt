/*
 * Callback that stores a location permission result, true or false, in the shared state holder
 * exactly as given.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ServiceLocationPermissionHandler(private val serviceLocationPermissionGranted: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        serviceLocationPermissionGranted.value = granted
    }
}
