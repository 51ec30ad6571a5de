/*
 * Forwards each ServiceDestinationUpdate from the service flow to updateServiceDestination,
 * adapting that call to a (ServiceDestinationUpdate) -> Unit callback. The handler holds the
 * active order, sync queue, account, backend and diagnostics state captured at construction. It
 * passes them through unchanged together with the update and adds no checks, logging or error
 * handling of its own.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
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
 * currentDestination is fixed at construction, so every update sees that destination rather than
 * the live one. driverAccount and backendRepository are handed on under the parameter names
 * account and legacyBackendRepository.
 */
private class ServiceDestinationUpdateHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val driverAccount: MutableState<DriverAccount?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
) : (ServiceDestinationUpdate) -> Unit {
    /**
     * Each call launches its own coroutine on drawerScope and returns at once. Nothing here
     * orders, deduplicates or cancels earlier updates, so rapid updates can run at the same time.
     */
    override fun invoke(update: ServiceDestinationUpdate) {
                drawerScope.launch {
                    updateServiceDestination(
                        environment = environment,
                        activeOrder = activeOrder,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        account = driverAccount,
                        legacyBackendRepository = backendRepository,
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        update = update,
                    )
                }
    }
}
