package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * The driver turns down an order assigned to them: the backend is told (refuseAssignedDispatchFlow
 * does nothing without an authenticated backend), then the order leaves the list of assigned
 * orders and, when it is the one being announced, the announcement. A refusal the backend did not
 * take leaves both as they are.
 */
internal suspend fun refuseAssignedDispatch(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    incomingOrder: DispatchOrderCandidate,
) {
    if (!refuseAssignedDispatchFlow(
            environment = environment,
            backendRepository = backendRepository,
            account = driverAccount.value,
            order = incomingOrder,
        )
    ) return
    assignedDispatchOrders.value = assignedDispatchOrders.value.filterNot { it.sendOrderId == incomingOrder.sendOrderId }
    if (incomingAssignedDispatch.value?.sendOrderId == incomingOrder.sendOrderId) {
        incomingAssignedDispatch.value = null
    }
}
