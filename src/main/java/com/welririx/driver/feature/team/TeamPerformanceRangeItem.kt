/*
 * Shows the performance range selector for the active range. When a range is picked,
 * TeamRangeSetter writes its name into a shared string state, which recomposes any readers.
 */
package com.welririx.driver.feature.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class TeamPerformanceRangeItem(
    private val activeRange: TeamPerformanceRange,
    private val selectedRange: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The setter is remembered against the state holder only, so recompositions reuse one
        // callback, while activeRange is read afresh on every call.
        TeamPerformanceRangeSelector(
            activeRange = activeRange,
            onRangeSelected = remember(selectedRange) { TeamRangeSetter(selectedRange) },
        )
    }
}
