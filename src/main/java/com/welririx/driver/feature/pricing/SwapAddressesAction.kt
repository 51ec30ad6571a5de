/*
 * Wraps swapAddresses in a no-argument function object, capturing the manual-edit flag and six
 * pickup and destination state holders at construction and handing all of them over on each
 * invocation.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class SwapAddressesAction(
    private val pickupEditedManually: MutableState<Boolean>,
    private val destination: MutableState<String>,
    private val destinationCoordinateText: MutableState<String>,
    private val pickup: MutableState<String>,
    private val destinationSearchText: MutableState<String>,
    private val pickupCoordinateText: MutableState<String>,
    private val pickupSearchText: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Named arguments keep the six same-typed MutableState<String> holders matched to the
        // right parameters, since the compiler cannot catch two of them being passed in swapped
        // order.
        swapAddresses(
            pickupEditedManually = pickupEditedManually,
            destination = destination,
            destinationCoordinateText = destinationCoordinateText,
            pickup = pickup,
            destinationSearchText = destinationSearchText,
            pickupCoordinateText = pickupCoordinateText,
            pickupSearchText = pickupSearchText
        )
    }
}
