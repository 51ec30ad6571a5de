/*
 * Makes the destination the active address field, first copying the current destination value into
 * its search text.
 */
package com.welririx.driver.feature.pricing

import androidx.compose.runtime.MutableState

internal class SelectDestinationField(
    private val destination: MutableState<String>,
    private val destinationSearchText: MutableState<String>,
    private val activeAddressFieldName: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        destinationSearchText.value = destination.value
        activeAddressFieldName.value = "Destination"
    }
}
