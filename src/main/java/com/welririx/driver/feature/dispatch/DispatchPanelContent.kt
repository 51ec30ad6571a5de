/*
 * Places the dispatch panel inside a PanelCard as one lazy list row, given the tab, refresh
 * callback, selected-tab state and status filter.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.ui.components.PanelCard

internal class DispatchPanelContent(
    private val currentTab: DispatchTab,
    private val onRefresh: () -> Unit,
    private val selectedTabState: MutableState<String>,
    private val myStatusFilter: DispatchOrderStatus?,
    private val onMyStatusFilterChange: (DispatchOrderStatus?) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PanelCard(
            content = {
                DispatchPanelCardContent(
                    currentTab = currentTab,
                    onRefresh = onRefresh,
                    selectedTabState = selectedTabState,
                    myStatusFilter = myStatusFilter,
                    onMyStatusFilterChange = onMyStatusFilterChange,
                )()
            },
        )
    }
}
