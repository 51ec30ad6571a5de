/*
 * Opens the service route only while an active order is held; the state is read on every call, so
 * a null order means the tap does nothing.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder

internal class OpenServiceIfActiveOrder(
    private val navController: NavHostController,
    private val activeOrder: MutableState<ActiveServiceOrder?>
) : () -> Unit {
    override fun invoke() {
        if (activeOrder.value != null) {
            navController.navigate(DriverDestination.Service.route)
        }
    }
}
