/*
 * Captures one tab and, when invoked, writes that tab's name into the shared selected-tab state,
 * serving as a no-argument handler.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.runtime.MutableState

internal class TabNameSelection(
    private val tab: DispatchTab,
    private val selectedTab: MutableState<String>,
) : () -> Unit {
    override operator fun invoke() {
        selectedTab.value = tab.name
    }
}
