/*
 * Stores a service-location permission result in a shared boolean holder, overwriting any earlier
 * value.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

internal class ServiceLocationPermissionHandler(
    private val serviceLocationPermissionGrantedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        serviceLocationPermissionGrantedState.value = granted
    }
}
