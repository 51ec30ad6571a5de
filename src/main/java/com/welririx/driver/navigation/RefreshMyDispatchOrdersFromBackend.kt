package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toDispatchOrderCandidate

/**
 * The orders the driver dispatched, in the status the dispatch center's "mine" tab filters by (or
 * [statusFilter] when a caller asks for one status, e.g. the pending orders after a dispatch).
 * Without an authenticated backend the list stays as it is; backend failures reach the caller.
 */
internal suspend fun refreshMyDispatchOrdersFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    driverAccount: MutableState<DriverAccount>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    statusFilter: DispatchOrderStatus = myDispatchStatusFilter.value,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    myDispatchOrders.value = backendRepository
        .fetchMyDispatchOrders(account, statusFilter.code)
        .map { it.toDispatchOrderCandidate() }
}
