package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

/**
 * Opens the track page of the order being settled. Its history row (matched by order number, or
 * by backend id when the order has one) becomes the selection; without a match the selection is
 * cleared rather than left on an earlier order. Detail and track are reset so the page loads this
 * order's own.
 */
internal fun openSettledOrderDetail(
    orderHistory: List<OrderListItemUi>,
    navController: NavHostController,
    settledOrder: ActiveServiceOrder,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) {
    selectedOrderItem.value = orderHistory.firstOrNull {
        it.orderNo == settledOrder.orderNo ||
            (settledOrder.backendOrderId != null && it.orderId == settledOrder.backendOrderId)
    }
    selectedOrderDetail.value = null
    selectedOrderTrack.value = null
    navController.navigate(DriverDestination.OrderTrack.route, SingleTopNavOptions)
}
