/*
 * Back handler: on the Assigned tab it leaves through onBack; on any other tab it switches the
 * selected tab back to Assigned.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.runtime.MutableState

internal class BackOrSwitchTabAction(
    private val currentTab: DispatchTab,
    private val onBack: () -> Unit,
    private val selectedTabState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        if (currentTab == DispatchTab.Assigned) {
            onBack()
        } else {
            selectedTabState.value = "Assigned"
        }
    }
}
