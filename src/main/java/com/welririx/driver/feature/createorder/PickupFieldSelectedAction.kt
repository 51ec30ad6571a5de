/*
 * Switches address editing to the pickup field, copying the stored pickup address into its search
 * text so editing begins from the current value.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class PickupFieldSelectedAction(
    private val pickupDelegate: MutableState<String>,
    private val pickupSearchTextDelegate: MutableState<String>,
    private val activeAddressFieldNameDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        pickupSearchTextDelegate.value = pickupDelegate.value
        activeAddressFieldNameDelegate.value = "Pickup"
    }
}
