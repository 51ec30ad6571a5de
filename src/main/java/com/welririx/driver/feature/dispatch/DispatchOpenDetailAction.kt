/*
 * Opens an order's detail, tagging it Assigned when clicked on the Assigned tab and Mine on any
 * other tab.
 */
package com.welririx.driver.feature.dispatch

import com.welririx.driver.app.DispatchOrderCandidate

internal class DispatchOpenDetailAction(
    private val onOpenDetail: (DispatchOrderCandidate, DispatchDetailSource) -> Unit,
    private val order: DispatchOrderCandidate,
    private val currentTab: DispatchTab,
) : () -> Unit {
    override fun invoke() {
        onOpenDetail(
            order,
            if (currentTab == DispatchTab.Assigned) DispatchDetailSource.Assigned else DispatchDetailSource.Mine,
        )
    }
}
