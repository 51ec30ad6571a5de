/*
 * Wraps the back navigation used by sub pages as a no-argument function object. The fifteen
 * captured values are forwarded unchanged to navigateBack, so a caller can hand one instance to
 * any () -> Unit slot instead of writing a lambda that closes over every argument.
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
 * State holders are kept as MutableState and MutableIntState references, so navigateBack sees
 * their values at call time; currentDestination is a plain value and stays as it was when the
 * action was built.
 */
internal class NavigateBackAction(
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
        // Arguments are positional, so their order must match navigateBack's parameter list;
        // swapping two holders of the same type, such as two MutableState<Boolean>, would still
        // compile.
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
