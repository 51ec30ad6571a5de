/*
 * Builds the order card for one lazy list row, deciding which controls show and binding each click
 * handler to that row's order. Accept and refuse buttons appear only for pending orders on the
 * Assigned tab, and accept is disabled while the driver already has an active order.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus

internal class DispatchOrderItem(
    private val items: List<DispatchOrderCandidate>,
    private val currentTab: DispatchTab,
    private val hasActiveOrder: Boolean,
    private val onOpenDetail: (DispatchOrderCandidate, DispatchDetailSource) -> Unit,
    private val onAcceptAssignedOrder: (DispatchOrderCandidate) -> Unit,
    private val onRefuseAssignedOrder: (DispatchOrderCandidate) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The lookup is by index, so index must be within items; an out-of-range index throws.
        val item = items[index]
        DispatchOrderCard(
            order = item,
            showActions = currentTab == DispatchTab.Assigned && item.dispatchStatus == DispatchOrderStatus.Pending,
            acceptEnabled = !hasActiveOrder,
            onOpenDetail = remember(onOpenDetail, item, currentTab) {
                DispatchOpenDetailAction(
                    onOpenDetail = onOpenDetail,
                    order = item,
                    currentTab = currentTab,
                )
            },
            onAccept = remember(onAcceptAssignedOrder, item) {
                AcceptAssignedOrderAction(
                    onAcceptAssignedOrder = onAcceptAssignedOrder,
                    order = item,
                )
            },
            onRefuse = remember(item, onRefuseAssignedOrder) {
                RefuseAssignedOrderAction(
                    onRefuseAssignedOrder = onRefuseAssignedOrder,
                    order = item,
                )
            },
        )
    }
}
