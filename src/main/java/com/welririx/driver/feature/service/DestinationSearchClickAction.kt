/*
 * Hides the details panel first, then runs the destination search callback, acting as a
 * no-argument click handler.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class DestinationSearchClickAction(
    private val onOpenDestinationSearch: () -> Unit,
    private val showDetails: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDetails.value = false
        onOpenDestinationSearch()
    }
}
