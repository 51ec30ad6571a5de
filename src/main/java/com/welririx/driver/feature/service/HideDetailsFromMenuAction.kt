/*
 * When invoked, it writes false into the shared showDetails state, with the same effect as
 * HideDetailsAction.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class HideDetailsFromMenuAction(
    private val showDetails: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDetails.value = false
    }
}
