package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * The announcement's answer that needs no page of its own: the announced order is turned down as
 * the dispatch center turns it down (the backend told, the order off the assigned list and the
 * announcement cleared). Taking it opens its service page and goes through acceptAssignedDispatch.
 */
internal suspend fun runIncomingOrderDispatch(
    incomingOrder: DispatchOrderCandidate,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
) {
    refuseAssignedDispatch(
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        assignedDispatchOrders = assignedDispatchOrders,
        incomingAssignedDispatch = incomingAssignedDispatch,
        incomingOrder = incomingOrder,
    )
}
