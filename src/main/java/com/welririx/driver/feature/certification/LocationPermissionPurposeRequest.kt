/*
 * Returns a callback that sets both the request-triggered flag and the show-purpose flag to true;
 * this code never sets either one back to false.
 */
package com.welririx.driver.feature.certification

import androidx.compose.runtime.MutableState

internal fun locationPermissionPurposeRequest(
    locationPermissionRequestTriggeredState: MutableState<Boolean>,
    showLocationPermissionPurposeState: MutableState<Boolean>,
) = {
    locationPermissionRequestTriggeredState.value = true
    showLocationPermissionPurposeState.value = true
}
