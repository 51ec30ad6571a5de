/*
 * Callable action that hides the details view by writing false into the shared showDetails state.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class HideDetailsAction(
    private val showDetails: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDetails.value = false
    }
}
