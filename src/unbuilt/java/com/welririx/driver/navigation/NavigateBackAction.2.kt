/*
 * Handles a back action by first clearing any pending team create-order choice and then handing
 * the rest of the back navigation to navigateBack. The drawer, the navigation controller, and the
 * order-selection and settlement state holders are kept only to be forwarded. currentDestination
 * is the value captured when this action was built, not one read when invoke runs.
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
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget

import kotlinx.coroutines.CoroutineScope

/**
 * Implements () -> Unit so it can be passed as a back callback. The team create-order submission
 * mode is nullable here, which lets invoke reset it to no selection.
 */
internal class NavigateBackAction(
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode?>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Both team create-order fields are cleared first, on every call, whatever navigateBack
        // then does.
        teamCreateOrderSubmissionMode.value = null
        teamCreateOrderDispatchTarget.value = null
        // The arguments are passed by position, so their order must match navigateBack's parameter
        // list. settlementSubmitting, settlementFeesStepVisible, settlementEntrySubmitting and
        // settlementReturningHome all have the type MutableState<Boolean>, so swapping any two of
        // them would still compile.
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
            drawerReturnRoute
        )
    }
}
