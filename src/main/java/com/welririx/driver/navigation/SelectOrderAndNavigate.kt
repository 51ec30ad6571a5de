/*
 * Opens the order detail screen for a tapped list item. It stores the item and clears the
 * previously held detail and track before navigating.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

internal class SelectOrderAndNavigate(
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) : (OrderListItemUi) -> Unit {
    override fun invoke(order: OrderListItemUi) {
        selectedOrderItem.value = order
        // Both holders are reset before navigate, so the detail screen does not start with the
        // previous order's detail or track still set alongside the newly selected item.
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        navController.navigate(DriverDestination.OrderDetail.route)
    }
}
