/*
 * Takes the active order back out of settlement and then runs the shared navigateBack routine.
 * That routine gets the same drawer, selection, settlement, map and route state holders the caller
 * owns. The order is updated first, and only then does back navigation run.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.resumeFromSettlement
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack

import kotlinx.coroutines.CoroutineScope

internal class ResumeSettlementAndNavigateBack(
    private val activeOrder: MutableState<ActiveServiceOrder?>,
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
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>,
) : () -> Unit {
    /**
     * Order matters: activeOrder is written before navigateBack runs. navigateBack gets that same
     * holder, so it sees the resumed order and not the one still in settlement.
     */
    override fun invoke() {
        // Read once into a local so the null check and the call both use one snapshot value.
        val order = activeOrder.value
        // With no active order the safe call yields null, so the state stays null and navigateBack
        // still runs.
        activeOrder.value = order?.resumeFromSettlement()
        // Arguments are positional, and activeOrder comes after the back-to-collection token.
        // Their order must therefore match navigateBack's parameter list exactly.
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
            activeOrder, settlementEntrySubmitting, settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute
        )
    }
}
