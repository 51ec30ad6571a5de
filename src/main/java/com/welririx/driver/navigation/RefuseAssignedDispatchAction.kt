/*
 * Refuses an assigned dispatch order through refuseAssignedDispatch, offered in two ways. The
 * callback class starts the refusal in a new coroutine on the drawer scope and returns at once.
 * The suspend function runs it in the caller's own coroutine, so the caller resumes only after the
 * refusal completes.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Refuses an assigned dispatch order from within the drawer scope. */
internal class RefuseAssignedDispatchAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
) : (DispatchOrderCandidate) -> Unit {
    override fun invoke(order: DispatchOrderCandidate) {
        // The launched Job is discarded, so invoke returns before the refusal finishes and the
        // caller gets no result from it.
        drawerScope.launch {
            // Arguments are positional, with the order last, matching the parameter order that
            // refuseAssignedDispatchAction below passes by name.
            refuseAssignedDispatch(
                environment,
                backendRepository,
                driverAccount,
                assignedDispatchOrders,
                incomingAssignedDispatch,
                order,
            )
        }
    }
}

internal suspend fun refuseAssignedDispatchAction(
    incomingOrder: DispatchOrderCandidate,
    environment: AppEnvironment,
    repository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>
) {
    // Named arguments let incomingOrder come first in this function's signature even though it is
    // passed to refuseAssignedDispatch last.
    refuseAssignedDispatch(
        environment = environment,
        backendRepository = repository,
        driverAccount = driverAccount,
        assignedDispatchOrders = assignedDispatchOrders,
        incomingAssignedDispatch = incomingAssignedDispatch,
        incomingOrder = incomingOrder
    )
}
