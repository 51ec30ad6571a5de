/*
 * Starts a background refresh of the grab hall in the drawer coroutine scope. It passes the
 * environment, repository, account, hall order and location state to refreshGrabHallFromBackend.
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

private class ThwDriverAppRefreshGrabHall(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val hallOrdersState: MutableState<List<GrabOrderCandidate>>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>
) : () -> Unit {
    /**
     * Returns before the refresh finishes, and the launched job is tied to drawerScope's lifetime.
     */
    override fun invoke() {
        drawerScope.launch {
            // runCatching catches any exception from the refresh, cancellation included, so
            // nothing reaches the scope. The failure is dropped without retry or notice, and the
            // hall state is left as the refresh left it.
            runCatching {
                refreshGrabHallFromBackend(
                    environment = environment,
                    backendRepository = backendRepository,
                    driverAccount = driverAccountState,
                    hallOrders = hallOrdersState,
                    serviceLocationSnapshot = serviceLocationSnapshotState
                )
            }
        }
    }
}
