/*
 * Handles a driver picking a dispatch status in the drawer. It records the choice in shared state,
 * then starts a background refresh of the order list for that status.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DispatchStatusSelectedAction(
    private val drawerScope: CoroutineScope,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
) {
    operator fun invoke(status: DispatchOrderStatus) {
        // The filter is set before launching so it changes at once, even while the list still
        // shows the previous status's orders.
        myDispatchStatusFilter.value = status
        // Each call starts its own coroutine, so two quick selections run two refreshes whose
        // finishing order this code does not control. Cancelling drawerScope stops them.
        drawerScope.launch {
            RefreshDispatchOrdersSuspend(
                status = status,
                environment = environment,
                backendRepository = backendRepository,
                myDispatchStatusFilter = myDispatchStatusFilter,
                driverAccount = driverAccount,
                myDispatchOrders = myDispatchOrders,
            ).invoke()
        }
    }
}
