/*
 * Wraps applyCurrentLocationToPickup in a no-argument function object, so it can be passed
 * wherever a () -> Unit callback is expected, with the driver's coordinate, a location label and
 * four pickup state holders captured at construction.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverMapCoordinate

internal class ApplyCurrentLocationToPickupAction(
    private val currentDriverCoordinate: DriverMapCoordinate,
    private val currentLocationLabel: String,
    private val pickupEditedManually: MutableState<Boolean>,
    private val pickup: MutableState<String>,
    private val pickupSearchText: MutableState<String>,
    private val pickupCoordinateText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The coordinate and label are fixed when the object is built, while the state holders are
        // shared references that the helper receives at each call.
        applyCurrentLocationToPickup(
            currentDriverCoordinate = currentDriverCoordinate,
            currentLocationLabel = currentLocationLabel,
            pickupEditedManually = pickupEditedManually,
            pickup = pickup,
            pickupSearchText = pickupSearchText,
            pickupCoordinateText = pickupCoordinateText
        )
    }
}
