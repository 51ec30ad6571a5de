package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

/**
 * Opens the track page of the order being settled, through the settlement page's own
 * [OpenOrderTrackAction] (its history row becomes the selection; detail and track are reset so the
 * page loads this order's own).
 */
internal fun openSettledOrderDetail(
    orderHistory: List<OrderListItemUi>,
    navController: NavHostController,
    settledOrder: ActiveServiceOrder,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
) = OpenOrderTrackAction(
    orderHistory = orderHistory,
    navController = navController,
    settlementOrder = settledOrder,
    selectedOrderItem = selectedOrderItem,
    selectedOrderDetail = selectedOrderDetail,
    selectedOrderTrack = selectedOrderTrack,
)()
