/*
 * Renders the pricing estimator for a navigation entry, seeding it from the shared template state,
 * the saved templates, the map city and coordinate, and the service location's pickup label. A
 * draft stored as JSON under "pricing_estimator_draft" in the previous back stack entry's saved
 * state is decoded before the screen is built. When that draft names the create-order route as its
 * source, the screen gets a PricingResultHandler built from the same previous entry and the
 * navigation and settlement states, so applying a result writes it back there and navigates back;
 * otherwise no result callback is given.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.feature.pricing.PricingEstimatorScreen
import com.welririx.driver.feature.pricing.decodePricingEstimatorDraft
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope

internal class PricingEstimatorDestination(
    private val navController: NavHostController,
    private val currentMapCityName: String?,
    private val currentMapCoordinate: DriverMapCoordinate?,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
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
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // The entry below this one on the back stack carries the handoff: the draft is read from
        // it here, and any applied result is written back to it, not to the current entry.
        val previousBackStackEntry = navController.previousBackStackEntry
        // Null when there is no previous entry, no saved state handle or no value under the key;
        // decodePricingEstimatorDraft receives that null as is.
        val draftJson = previousBackStackEntry?.savedStateHandle?.get<String>("pricing_estimator_draft")
        val draft = decodePricingEstimatorDraft(draftJson)
        // Reading each state's value here subscribes this composable to it, so changing the
        // template, the saved templates or the location snapshot recomposes the screen; a missing
        // snapshot or pickup label becomes an empty string.
        PricingEstimatorScreen(
            initialTemplate = pricingTemplate.value,
            savedTemplates = pricingTemplates.value,
            currentCityName = currentMapCityName,
            currentMapCoordinate = currentMapCoordinate,
            workbenchPickupLabel = serviceLocationSnapshot.value?.pickupPrefillLabel.orEmpty(),
            initialDraft = draft,
            // Only drafts opened from order creation hand the applied result back.
            onResultApplied = when {
                // A null draft makes this comparison false, so a screen opened without a draft
                // also gets no result callback.
                draft?.sourceRoute == DriverDestination.CreateOrder.route -> PricingResultHandler(
                    previousBackStackEntry = previousBackStackEntry,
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
                else -> null
            },
        )
    }
}
