/*
 * Binds one performance range to a selection callback, giving a no-argument handler that reports
 * exactly that range.
 */
package com.welririx.driver.feature.team

internal class TeamRangeSelectAction(
    private val onRangeSelected: ((TeamPerformanceRange) -> Unit),
    private val range: TeamPerformanceRange,
) : Function0<Unit> {
    override fun invoke() {
        onRangeSelected(range)
    }
}
