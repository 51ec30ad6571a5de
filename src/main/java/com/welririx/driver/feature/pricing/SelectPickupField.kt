/*
 * Marks the pickup field as active, first copying the current pickup address into its search text.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class SelectPickupField(
    private val pickup: MutableState<String>,
    private val pickupSearchText: MutableState<String>,
    private val activeAddressFieldName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        pickupSearchText.value = pickup.value
        activeAddressFieldName.value = "Pickup"
    }
}
