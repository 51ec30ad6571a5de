/*
 * Turns the destination flag, the search callback and the map-canvas state into one no-argument
 * callback that calls openServiceNavigation.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class OpenServiceNavigation(
    private val hasServiceDestination: Boolean,
    private val onOpenDestinationSearch: () -> Unit,
    private val showServiceMapCanvas: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openServiceNavigation(hasServiceDestination, onOpenDestinationSearch, showServiceMapCanvas)
    }
}
