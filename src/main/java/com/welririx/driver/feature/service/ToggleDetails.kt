/*
 * Flips the shared details-visibility flag, so two calls in a row restore the starting state.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class ToggleDetails(
    private val showDetails: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDetails.value = !showDetails.value
    }
}
