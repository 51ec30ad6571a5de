/*
 * Handles a tap on an order row by storing it as the selection, clearing the previous order's
 * detail and track, then opening the order detail route.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

internal class OrderListItemClickAction(
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : (OrderListItemUi) -> Unit {
    override fun invoke(order: OrderListItemUi) {
        selectedOrderItem.value = order
        // Resetting both to null before navigating means the detail screen starts without data
        // left from the previously selected order.
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        navController.navigate(DriverDestination.OrderDetail.route)
    }
}
