/*
 * Opens the order detail screen. OpenOrderDetailAction is a function object over OrderListItemUi:
 * it records the tapped order in shared state and then navigates to the OrderDetail route.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

internal class OpenOrderDetailAction(
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : (OrderListItemUi) -> Unit {
    override fun invoke(
        order: OrderListItemUi
    ) {
        // Select the order and drop any detail or track loaded for a previous one.
        selectedOrderItem.value = order
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        // Navigation comes after the three writes, so the OrderDetail destination finds the new
        // selection along with an empty detail and track.
        navController.navigate(DriverDestination.OrderDetail.route)
    }
}
