/*
 * Turns a driver's refusal of an assigned dispatch order into a callback. The class is itself a
 * (DispatchOrderCandidate) -> Unit, so UI code can use it wherever such a lambda is expected. Each
 * call launches one coroutine in drawerScope. That coroutine runs refuseAssignedDispatch with the
 * backend, account and dispatch-list state, then runs navigateBack with the drawer, navigation and
 * settlement state. State holders are passed rather than their values, so both steps work on the
 * state current when they run. currentDestination is fixed when this launcher is built.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 司机拒绝派单时，先执行拒单，完成后再执行返回导航。
 */
internal class AssignedDispatchRefusalLauncher(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    private val incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    private val drawerState: DrawerState,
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
    private val drawerReturnRouteState: MutableState<String?>,
) : (DispatchOrderCandidate) -> Unit {
    /**
     * Returns as soon as the coroutine is launched, so the caller is not suspended and gets no
     * result. Repeated calls start independent coroutines, and nothing here orders them against
     * one another.
     */
    override fun invoke(order: DispatchOrderCandidate) {
        // Work runs in drawerScope, so cancelling that scope stops a refusal or navigation still
        // in progress.
        drawerScope.launch {
            // The order given to invoke becomes incomingOrder. The assigned-list and
            // incoming-dispatch holders themselves are passed, not snapshots of their contents.
            refuseAssignedDispatch(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccountState,
                assignedDispatchOrders = assignedDispatchOrdersState,
                incomingAssignedDispatch = incomingAssignedDispatchState,
                incomingOrder = order,
            )
            // Runs only after refuseAssignedDispatch has returned, because both calls are
            // sequential in one coroutine. If the refusal throws, this navigation is never
            // reached.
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
                drawerReturnRoute = drawerReturnRouteState,
            )
        }
    }
}
