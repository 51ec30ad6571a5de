/*
 * Switches address editing to the destination field, first copying the stored destination into its
 * search text so the search starts from the current value.
 */
package com.welririx.driver.feature.createorder

import androidx.compose.runtime.MutableState

internal class DestinationFieldSelectedAction(
    private val destinationDelegate: MutableState<String>,
    private val destinationSearchTextDelegate: MutableState<String>,
    private val activeAddressFieldNameDelegate: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        destinationSearchTextDelegate.value = destinationDelegate.value
        activeAddressFieldNameDelegate.value = "Destination"
    }
}
