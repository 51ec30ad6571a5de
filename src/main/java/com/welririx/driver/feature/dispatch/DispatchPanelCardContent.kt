/*
 * Draws the tab-switching body of the dispatch panel as a callable object. invoke lays out one
 * button per DispatchTab, a status filter row on the Mine tab only, and a refresh button whose
 * label follows the current tab. Tab clicks go through TabNameSelection, which receives the shared
 * MutableState, and status clicks go through StatusFilterSelection with the change callback.
 * invoke never reads selectedTabState itself; the highlight comes from currentTab.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.ui.components.CompactActionButton
import com.welririx.driver.ui.components.PrimaryActionButton

/**
 * Body of the tab panel built by DispatchPanelContent: the two tab buttons, the status row of the
 * Mine tab and the refresh button. The tab is written into selectedTabState by name, the status is
 * only reported, the same way the center screen does it.
 */
internal class DispatchPanelCardContent(
    private val currentTab: DispatchTab,
    private val onRefresh: () -> Unit,
    private val selectedTabState: MutableState<String>,
    private val myStatusFilter: DispatchOrderStatus?,
    private val onMyStatusFilterChange: (DispatchOrderStatus?) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Buttons follow the declaration order of DispatchTab.entries and share the row
                // equally. The highlight updates only when the caller passes in a new currentTab.
                DispatchTab.entries.forEach { tab ->
                    CompactActionButton(
                        tab.label,
                        modifier = Modifier.weight(1f),
                        selected = currentTab == tab,
                        onClick = remember(tab, selectedTabState) {
                            // Keyed on the tab and the state holder, so each button keeps its
                            // selection object until either of them changes.
                            TabNameSelection(tab = tab, selectedTab = selectedTabState)
                        },
                    )
                }
            }
            // Refused is not offered, as on the center screen.
            if (currentTab == DispatchTab.Mine) {
                // Four fixed status and label pairs. A null myStatusFilter matches none of them,
                // so no status button is highlighted.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf(
                        DispatchOrderStatus.Pending to "待接单",
                        DispatchOrderStatus.Accepted to "已接单",
                        DispatchOrderStatus.Completed to "已完成",
                        DispatchOrderStatus.Cancelled to "已取消",
                    ).forEach { (status, label) ->
                        CompactActionButton(
                            label,
                            modifier = Modifier.weight(1f),
                            selected = myStatusFilter == status,
                            onClick = remember(status, onMyStatusFilterChange) {
                                StatusFilterSelection(
                                    onMyStatusFilterChange = onMyStatusFilterChange,
                                    status = status,
                                )
                            },
                        )
                    }
                }
            }
            // Assigned shows the pending-dispatch refresh label and every other tab shows the
            // my-dispatch label; both call the same onRefresh.
            PrimaryActionButton(
                if (currentTab == DispatchTab.Assigned) "刷新待处理派单" else "刷新我的派单",
                modifier = Modifier.fillMaxWidth(),
                onClick = onRefresh,
            )
        }
    }
}
