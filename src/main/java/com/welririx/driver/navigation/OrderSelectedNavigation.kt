/*
 * Handles picking an order from a list by storing it, clearing any detail and track loaded for an
 * earlier pick, and then opening the order detail route.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

internal class OrderSelectedNavigation(
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>
) : (OrderListItemUi) -> Unit {
    override operator fun invoke(order: OrderListItemUi) {
        selectedOrderItem.value = order
        // Both are reset so that detail or track data from an earlier order is never paired with
        // the newly chosen item.
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        navController.navigate(DriverDestination.OrderDetail.route)
    }
}
