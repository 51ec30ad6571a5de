/*
 * Builds the sub page top bar and its two handlers from a fixed set of constructor values. When
 * shown, the bar takes its title and subtitle from subpageTopBarState. A back press creates a
 * NavigateBackAction from the same fifteen navigation and settlement values and runs it at once,
 * and the drawer button does the same with OpenDrawerAction.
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

/** Top bar of sub pages; shown only when [showSubpageTopBar] is set. */
internal class SubpageTopBarContent(
    private val showSubpageTopBar: Boolean,
    private val subpageTopBarState: DriverSubpageTopBarState,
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
) {

    /**
     * Holds no state of its own; every input comes from the constructor, so changing what the bar
     * shows means building a new instance with new values.
     */
    @Composable
    operator fun invoke() {
        // showSubpageTopBar is a plain Boolean, not a state holder; when it is false this call
        // emits nothing, so no bar is laid out.
        if (showSubpageTopBar) {
            // The actions are created inside the click lambdas, so a new object is built only when
            // the user presses back or opens the drawer, and each one reads the MutableState
            // holders at that moment.
            DriverSubpageTopBar(
                title = subpageTopBarState.title,
                subtitle = subpageTopBarState.subtitle,
                onBack = {
                    NavigateBackAction(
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
                    ).invoke()
                },
                onOpenDrawer = { OpenDrawerAction(drawerScope, drawerState).invoke() }
            )
        }
    }

}
