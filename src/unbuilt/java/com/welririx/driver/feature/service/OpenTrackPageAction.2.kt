/*
 * Wraps the openTrackPage call as a no-argument click handler. It forwards by name the three
 * visibility states it was built with, so callers can pass it wherever a () -> Unit is expected.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

internal class OpenTrackPageAction(
    private val showMoreActions: MutableState<Boolean>,
    private val showDetails: MutableState<Boolean>,
    private val showTrackPage: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openTrackPage(
            showMoreActions = showMoreActions,
            showDetails = showDetails,
            showTrackPage = showTrackPage,
        )
    }
}
