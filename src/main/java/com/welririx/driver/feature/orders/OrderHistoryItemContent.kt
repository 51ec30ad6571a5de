package com.welririx.driver.feature.orders

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi

@Composable
internal fun OrderHistoryItemContent(
    item: OrderListItemUi,
    activeOrder: ActiveServiceOrder?,
    onOrderClick: (OrderListItemUi) -> Unit,
) {
    // The card shows the item as merged with the currently active order, if any.
    val resolvedItem = remember(item, activeOrder) { resolveDisplayOrderListItem(item, activeOrder) }
    // Keyed on resolvedItem so clicks report the merged item rather than the raw one, and a new
    // lambda is made only when a key changes.
    val onClick = remember(onOrderClick, resolvedItem) { { onOrderClick(resolvedItem) } }
    OrderHistoryCard(resolvedItem, onClick)
}
