/*
 * Starts a grab hall refresh in the background. invoke returns at once, and a coroutine on
 * drawerScope calls refreshGrabHallFromBackend with the stored environment, repository and state
 * holders.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.location.DriverLocationSnapshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class GrabHallRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
) : () -> Unit {
    override fun invoke() {
        // The refresh job belongs to drawerScope, so cancelling that scope also ends a refresh
        // that is still running.
        drawerScope.launch {
            // Any failure of the refresh is swallowed.
            runCatching {
                // The Result from runCatching is thrown away. The caller gets no signal of success
                // or failure beyond any state the refresh itself updates.
                refreshGrabHallFromBackend(
                    environment = environment,
                    backendRepository = backendRepository,
                    driverAccount = driverAccount,
                    hallOrders = hallOrders,
                    serviceLocationSnapshot = serviceLocationSnapshot,
                )
            }
        }
    }
}
