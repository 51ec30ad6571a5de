/*
 * Composable that wraps navigateBack into a no-argument back callback, capturing the drawer,
 * navigation controller and the selection, settlement, active-order, map-key and drawer-return
 * holders it needs. Composing it only builds the lambda; all back-navigation work happens in
 * navigateBack when the lambda is invoked.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

import kotlinx.coroutines.CoroutineScope

@Composable
private fun NavigateBackAction(
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    currentDestination: NavDestination?,
    navController: NavHostController,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    settlementSubmitting: MutableState<Boolean>,
    settlementFeesStepVisible: MutableState<Boolean>,
    settlementBackToCollectionRequestToken: MutableIntState,
    activeOrder: MutableState<ActiveServiceOrder?>,
    settlementEntrySubmitting: MutableState<Boolean>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    drawerReturnRoute: MutableState<String?>,
): () -> Unit {
    // currentDestination is a plain value, so the lambda keeps the destination seen by the
    // composition that created it, while the MutableState arguments are read live.
    return {
        // Arguments are positional, so their order must match navigateBack's parameters; swapping
        // two same-typed holders such as settlementSubmitting and settlementEntrySubmitting would
        // not be caught by type checking.
        navigateBack(
            drawerState,
            drawerScope,
            currentDestination,
            navController,
            selectedOrderItem,
            selectedOrderDetail,
            selectedOrderTrack,
            settlementSubmitting,
            settlementFeesStepVisible,
            settlementBackToCollectionRequestToken,
            activeOrder,
            settlementEntrySubmitting,
            settlementReturningHome,
            workbenchMapInstanceKey,
            drawerReturnRoute,
        )
    }
}
