/*
 * Holds three shared Compose MutableState flags and passes them unchanged, by name, to
 * openTrackPage on every call, so any write made through them reaches each composable that reads
 * the same states.
 */
package com.welririx.driver.feature.service

import androidx.compose.runtime.MutableState

// 4. 打开服务轨迹页的动作单元
internal class JourneyOpenTrackPageAction(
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
