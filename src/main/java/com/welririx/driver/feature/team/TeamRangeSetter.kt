/*
 * Records a picked performance range in string state, storing its name.
 */
package com.welririx.driver.feature.team

import androidx.compose.runtime.MutableState

internal class TeamRangeSetter(
    private val selectedRange: MutableState<String>,
) : Function1<TeamPerformanceRange, Unit> {
    /**
     * The state holds only the name, not the TeamPerformanceRange itself.
     */
    override fun invoke(it: TeamPerformanceRange) {
        selectedRange.value = it.name
    }
}
