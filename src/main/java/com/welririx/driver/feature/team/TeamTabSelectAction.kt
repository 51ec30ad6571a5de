/*
 * Binds one team center tab to a selection callback, giving a no-argument handler that reports
 * that tab.
 */
package com.welririx.driver.feature.team

internal class TeamTabSelectAction(
    private val onTabSelected: ((TeamCenterTab) -> Unit),
    private val tab: TeamCenterTab,
) : Function0<Unit> {
    override fun invoke() {
        onTabSelected(tab)
    }
}
