/*
 * Wraps navigateBack as a no-argument callback. It forwards the drawer state and scope, the
 * navigation controller, the selected order, the settlement flags and token, the active order and
 * the drawer return route exactly as captured. invoke calls navigateBack directly on the caller's
 * thread and launches nothing itself; drawerScope is only passed along. The MutableState and
 * MutableIntState holders are shared with the caller, so any change navigateBack makes to them is
 * seen there.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

import kotlinx.coroutines.CoroutineScope

/**
 * currentDestination is held as a plain value, so a new instance is needed to pass a newer
 * destination.
 */
internal class NavigateBackAction(private val drawerState: DrawerState, private val drawerScope: CoroutineScope, private val currentDestination: NavDestination?, private val navController: NavHostController, private val selectedOrderItem: MutableState<OrderListItemUi?>, private val selectedOrderDetail: MutableState<DriverBackendOrder?>, private val selectedOrderTrack: MutableState<DriverBackendOrderTrack>, private val settlementSubmitting: MutableState<Boolean>, private val settlementFeesStepVisible: MutableState<Boolean>, private val settlementBackToCollectionRequestToken: MutableIntState, private val activeOrder: MutableState<ActiveServiceOrder?>, private val settlementEntrySubmitting: MutableState<Boolean>, private val settlementReturningHome: MutableState<Boolean>, private val workbenchMapInstanceKey: MutableState<Long>, private val drawerReturnRoute: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        navigateBack(
            drawerState = drawerState,
            drawerScope = drawerScope,
            currentDestination = currentDestination,
            navController = navController,
            selectedOrderItem = selectedOrderItem,
            selectedOrderDetail = selectedOrderDetail,
            selectedOrderTrack = selectedOrderTrack,
            settlementSubmitting = settlementSubmitting,
            settlementFeesStepVisible = settlementFeesStepVisible,
            settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
            activeOrder = activeOrder,
            settlementEntrySubmitting = settlementEntrySubmitting,
            settlementReturningHome = settlementReturningHome,
            workbenchMapInstanceKey = workbenchMapInstanceKey,
            drawerReturnRoute = drawerReturnRoute,
        )
    }
}
