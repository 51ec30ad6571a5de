package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * This suspends the caller until refusal finishes. Unlike the accept launcher, it starts no
 * coroutine, so the caller's scope governs cancellation.
 */
internal suspend fun refuseAssignedDispatchAction(
    incomingOrder: DispatchOrderCandidate,
    environment: AppEnvironment,
    repository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount?>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>
) {
    refuseAssignedDispatch(
        environment = environment,
        backendRepository = repository,
        driverAccount = driverAccount,
        assignedDispatchOrders = assignedDispatchOrders,
        incomingAssignedDispatch = incomingAssignedDispatch,
        incomingOrder = incomingOrder
    )
}
