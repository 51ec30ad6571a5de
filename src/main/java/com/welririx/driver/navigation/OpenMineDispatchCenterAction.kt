/*
 * Opens the dispatch center on the "Mine" tab, switching the personal dispatch filter to Pending
 * and starting a background refresh of that list.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenMineDispatchCenterAction(
    private val drawerScope: CoroutineScope,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val navController: NavHostController,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val dispatchCenterEntryToken: MutableIntState,
) : Function0<Unit> {
        override fun invoke() {
            // The filter is set before the refresh starts, so the Pending status passed below
            // matches the filter the screen shows.
            myDispatchStatusFilter.value = DispatchOrderStatus.Pending
            // Refresh failures are ignored; the dispatch center opens regardless.
            drawerScope.launch {
                // Any exception from the refresh is caught and dropped, and myDispatchOrders keeps
                // whatever it held before.
                runCatching {
                    refreshMyDispatchOrdersFromBackend(
                        environment,
                        backendRepository,
                        myDispatchStatusFilter,
                        driverAccount,
                        myDispatchOrders,
                        DispatchOrderStatus.Pending
                    )
                }
            }
            // Navigation does not wait for the launched coroutine, so the screen can show the old
            // list until the refresh completes.
            openDispatchCenter(navController, dispatchCenterInitialTabName, dispatchCenterEntryToken, "Mine")
        }
    }
