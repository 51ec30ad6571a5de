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
 * Leaving the create page: the draft's team choice is reset by [onDraftReset] first, so the next
 * visit starts as a plain order, then the page goes back the way every subpage does
 * ([navigateBack]: an open drawer closes, a page opened from the drawer returns there).
 */
internal fun resetCreateOrderEntryState(
    drawerState: DrawerState,
    scope: CoroutineScope,
    currentDestination: NavDestination?,
    navController: NavHostController,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    settlementSubmitting: MutableState<Boolean>,
    settlementFeesStepVisible: MutableState<Boolean>,
    settlementBackToCollectionRequestToken: MutableIntState,
    activeServiceOrder: MutableState<ActiveServiceOrder?>,
    settlementEntrySubmitting: MutableState<Boolean>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    onDraftReset: () -> Unit,
    drawerReturnRoute: MutableState<String?>,
) {
    onDraftReset()
    navigateBack(
        drawerState = drawerState,
        drawerScope = scope,
        currentDestination = currentDestination,
        navController = navController,
        selectedOrderItem = selectedOrderItem,
        selectedOrderDetail = selectedOrderDetail,
        selectedOrderTrack = selectedOrderTrack,
        settlementSubmitting = settlementSubmitting,
        settlementFeesStepVisible = settlementFeesStepVisible,
        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
        activeOrder = activeServiceOrder,
        settlementEntrySubmitting = settlementEntrySubmitting,
        settlementReturningHome = settlementReturningHome,
        workbenchMapInstanceKey = workbenchMapInstanceKey,
        drawerReturnRoute = drawerReturnRoute,
    )
}
