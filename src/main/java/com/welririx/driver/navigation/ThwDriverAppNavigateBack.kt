/*
 * Runs the shared back navigation once, given the drawer, controller, order selection, settlement
 * flags, map key and drawer return route state. The private class captures all these holders, and
 * its invoke forwards them to navigateBack under the parameter names that function expects.
 * thwDriverAppNavigateBack builds a fresh instance for each call and invokes it at once, so
 * nothing is kept between calls. The current destination is used exactly as passed in, so callers
 * must hand over the destination in force when back is taken.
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
 * Each field holds a MutableState or MutableIntState itself, not a copy of its value. navigateBack
 * therefore sees live values, and anything it writes reaches the same state the screens observe.
 */
private class ThwDriverAppNavigateBack(
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmittingState: MutableState<Boolean>,
    private val settlementFeesStepVisibleState: MutableState<Boolean>,
    private val settlementBackToCollectionRequestTokenState: MutableIntState,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val settlementEntrySubmittingState: MutableState<Boolean>,
    private val settlementReturningHomeState: MutableState<Boolean>,
    private val workbenchMapInstanceKeyState: MutableState<Long>,
    private val drawerReturnRouteState: MutableState<String?>
) : () -> Unit {
    /**
     * Each field is renamed back to the navigateBack parameter without the State suffix. The two
     * lists must stay paired name for name, because several share the type MutableState<Boolean>
     * and a mix-up would still compile.
     */
    override fun invoke() {
        // This is the only work invoke does; it returns whatever navigateBack leaves behind and
        // adds no handling of its own.
        navigateBack(
            drawerState = drawerState,
            drawerScope = drawerScope,
            currentDestination = currentDestination,
            navController = navController,
            selectedOrderItem = selectedOrderItemState,
            selectedOrderDetail = selectedOrderDetailState,
            selectedOrderTrack = selectedOrderTrackState,
            settlementSubmitting = settlementSubmittingState,
            settlementFeesStepVisible = settlementFeesStepVisibleState,
            settlementBackToCollectionRequestToken = settlementBackToCollectionRequestTokenState,
            activeOrder = activeOrderState,
            settlementEntrySubmitting = settlementEntrySubmittingState,
            settlementReturningHome = settlementReturningHomeState,
            workbenchMapInstanceKey = workbenchMapInstanceKeyState,
            drawerReturnRoute = drawerReturnRouteState
        )
    }
}

/**
 * The back step of a page that finishes by itself (saved correction settings, an applied price
 * estimate): the same back navigation as the subpage bar's arrow, taken right away.
 */
internal fun thwDriverAppNavigateBack(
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
) {
    // The trailing () invokes the new object immediately. Without it the call would only build the
    // object and no navigation would happen.
    ThwDriverAppNavigateBack(
        drawerState = drawerState,
        drawerScope = drawerScope,
        currentDestination = currentDestination,
        navController = navController,
        selectedOrderItemState = selectedOrderItem,
        selectedOrderDetailState = selectedOrderDetail,
        selectedOrderTrackState = selectedOrderTrack,
        settlementSubmittingState = settlementSubmitting,
        settlementFeesStepVisibleState = settlementFeesStepVisible,
        settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestToken,
        activeOrderState = activeOrder,
        settlementEntrySubmittingState = settlementEntrySubmitting,
        settlementReturningHomeState = settlementReturningHome,
        workbenchMapInstanceKeyState = workbenchMapInstanceKey,
        drawerReturnRouteState = drawerReturnRoute,
    )()
}
