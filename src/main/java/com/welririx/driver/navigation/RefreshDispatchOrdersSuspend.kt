/*
 * Reloads the driver's dispatch orders for one status from the backend, with the list and the
 * filter held in Compose state that refreshMyDispatchOrdersFromBackend receives.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import kotlin.coroutines.cancellation.CancellationException

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

internal class RefreshDispatchOrdersSuspend(
    private val status: DispatchOrderStatus,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val driverAccount: MutableState<DriverAccount>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
) {
    /**
     * Returns normally whether or not the refresh worked, so callers get no error signal.
     * Rethrowing cancellation matters because runCatching would otherwise swallow it and let a
     * cancelled coroutine carry on.
     */
    suspend operator fun invoke() {
        // Any failure of the refresh is caught and discarded; cancellation is passed on.
        runCatching {
            // status, fixed at construction, goes in as statusFilter alongside the live
            // myDispatchStatusFilter, so the callee sees both the requested status and the current
            // selection.
            refreshMyDispatchOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                myDispatchStatusFilter = myDispatchStatusFilter,
                driverAccount = driverAccount,
                myDispatchOrders = myDispatchOrders,
                statusFilter = status,
            )
        }.onFailure { if (it is CancellationException) throw it }
    }
}
