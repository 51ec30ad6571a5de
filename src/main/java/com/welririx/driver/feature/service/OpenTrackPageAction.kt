/*
 * A no-argument function object that keeps no state of its own and hands its three
 * MutableState<Boolean> references to openTrackPage whenever it is invoked.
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
