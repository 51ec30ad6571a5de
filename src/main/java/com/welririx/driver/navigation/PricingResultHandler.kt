/*
 * Handles an applied pricing result by handing it to the previous back stack entry and then
 * leaving the estimator. The result is serialized to JSON and stored under
 * "pricing_estimator_result" in that entry's saved state, the draft key is removed there, and then
 * thwDriverAppNavigateBack runs with the drawer, navigation and settlement states the handler was
 * built with. Storing comes before navigating so the entry already holds the result when it is
 * shown again.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.feature.pricing.PricingEstimatorAppliedResult
import com.welririx.driver.feature.pricing.toJson
import kotlinx.coroutines.CoroutineScope

internal class PricingResultHandler(
    private val previousBackStackEntry: NavBackStackEntry?,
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
    private val drawerReturnRoute: MutableState<String?>,
) : (PricingEstimatorAppliedResult) -> Unit {
    /**
     * The previous entry is the one captured when the destination composed, not one looked up
     * again on each call.
     */
    override fun invoke(result: PricingEstimatorAppliedResult) {
        // With a null previous entry or saved state handle both writes are skipped, but navigation
        // back still happens.
        previousBackStackEntry?.savedStateHandle?.set(
            "pricing_estimator_result",
            result.toJson(),
        )
        // Removing the draft means a later estimator opened from that entry, with no new draft
        // set, will not reload the one just applied.
        previousBackStackEntry?.savedStateHandle?.remove<String>("pricing_estimator_draft")
        thwDriverAppNavigateBack(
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
