/*
 * Selects the history entry for a settlement order and opens the order track screen, resetting the
 * shared detail and track states first.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

internal class OpenOrderTrackAction(
    private val orderHistory: List<OrderListItemUi>,
    private val navController: NavHostController,
    private val settlementOrder: ActiveServiceOrder,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) : () -> Unit {
    override fun invoke() {
        // Match by order number, or by backend id when the settlement order has one.
        val localOrder = orderHistory.firstOrNull {
            it.orderNo == settlementOrder.orderNo ||
                (settlementOrder.backendOrderId != null && it.orderId == settlementOrder.backendOrderId)
        }
        selectedOrderItem.value = localOrder
        // Detail and track are set to null so values from a previously opened order are not left
        // behind for the new selection.
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        navController.navigate(DriverDestination.OrderTrack.route, SingleTopNavOptions)
    }
}
