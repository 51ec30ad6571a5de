/*
 * Turns a service-destination update into a one-argument callback that applies the update and then
 * returns the driver to the service screen. Each call launches one coroutine in the drawer scope.
 * That coroutine passes the update and the shared order, sync, account, feedback, meter and
 * diagnostics state to updateServiceDestination, bumps the map-open token, then navigates. Because
 * these steps run in order inside one coroutine, navigation waits until the update call returns.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.service.ServiceDestinationUpdate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Most arguments are MutableState holders, so the update reads and writes their current values;
 * currentDestination is a plain value fixed when the handler is built.
 */
internal class ServiceDestinationUpdateHandler(
    private val drawerScope: CoroutineScope,
    private val navController: NavHostController,
    private val environment: AppEnvironment,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val serviceMapOpenRequestToken: MutableState<Long>,
) : (ServiceDestinationUpdate) -> Unit {
    override fun invoke(update: ServiceDestinationUpdate) {
        // invoke returns at once, and the work runs later on the drawer scope.
        drawerScope.launch {
            updateServiceDestination(environment, activeOrder, syncRepository, syncQueue, driverAccount, backendRepository, flowFeedbackNotice, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, serviceAutoMeterState, diagnosticEvents, crashRecords, update)
            // Writing the current time gives the token a new value, so anything observing it can
            // treat the change as a request to open the map.
            serviceMapOpenRequestToken.value = currentEpochMillis()
            // 目的地变更后回到服务页
            if (!navController.popBackStack(DriverDestination.Service.route, false)) {
                // popBackStack with inclusive false keeps the Service entry and removes the
                // entries above it. It returns false when Service is not on the back stack, and
                // only then is the route pushed; single-top avoids stacking a second Service entry
                // on top.
                navController.navigate(DriverDestination.Service.route) {
                    launchSingleTop = true
                }
            }
        }
    }
}
