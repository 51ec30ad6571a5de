/*
 * Renders the filter and order panel as one lazy list item by forwarding all four constructor
 * values unchanged to GrabHallPanelContent inside a PanelCard.
 */
package com.welririx.driver.feature.grabhall

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.ui.components.PanelCard

/**
 * 作用：抢单大厅列表中筛选与订单面板条目的内容，用 PanelCard 包裹面板内容。
 */
internal class GrabHallPanelItemContent(
    val filteredOrders: List<GrabOrderCandidate>,
    val onRefresh: () -> Unit,
    val filters: List<String>,
    val selectedFilterDelegate: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        PanelCard {
            // The MutableState is passed rather than its current value, so the panel can both read
            // and write the selected filter.
            GrabHallPanelContent(filteredOrders, onRefresh, filters, selectedFilterDelegate)
        }
    }
}
