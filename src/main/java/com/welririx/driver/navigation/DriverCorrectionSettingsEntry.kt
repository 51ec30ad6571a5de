/*
 * Shows the correction settings screen inside a navigation host and connects its save action to
 * the app's shared state. The composable reads the current settings from a state holder and passes
 * that snapshot into the route content. When the screen saves, the new settings are written back
 * to the same holder. Then navigateBack receives the drawer, the controller and every order and
 * settlement state this entry was handed. Because the value is written before navigating back, any
 * screen that reads operationSettings after the pop sees the saved settings.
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
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import kotlinx.coroutines.CoroutineScope

/**
 * Declared on AnimatedContentScope, so it can only be called from an animated navigation
 * destination body. The long list of state holders is passed through unchanged to navigateBack.
 */
@Composable
internal fun AnimatedContentScope.DriverCorrectionSettingsEntry(
    backStackEntry: NavBackStackEntry,
    operationSettings: MutableState<DriverOperationSettings>,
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
    DriverCorrectionSettingsRouteContent(
        operationSettings = operationSettings.value,
        onSave = { updatedSettings ->
            operationSettings.value = updatedSettings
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
        },
    )
}
