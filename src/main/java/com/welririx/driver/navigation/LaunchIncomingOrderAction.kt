/*
 * Starts dispatch of one incoming order in the given coroutine scope. It passes the order, the
 * environment, the backend repository and the shared account, assigned-order list and
 * incoming-dispatch state to runIncomingOrderDispatch.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchIncomingOrderAction(
    private val drawerScope: CoroutineScope,
    private val incomingOrder: DispatchOrderCandidate,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once while the dispatch runs in a coroutine tied to drawerScope, so
        // cancelling that scope also cancels the dispatch.
        drawerScope.launch {
            runIncomingOrderDispatch(incomingOrder, environment, backendRepository, driverAccount, assignedDispatchOrders, incomingAssignedDispatch)
        }
    }
}
