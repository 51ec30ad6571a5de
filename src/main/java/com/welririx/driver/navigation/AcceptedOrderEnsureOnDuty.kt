package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Binds the shared screen state and repositories to ensureOnDuty, so each call supplies only the
 * order, session and target duty state.
 */
internal class AcceptedOrderEnsureOnDuty(
    private val environment: AppEnvironment,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val currentDestination: NavDestination,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState?>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
) : suspend (String, String, Boolean) -> Boolean {
    /**
     * Callers pass arguments by position. Both ids are Strings, so swapping orderId and sessionId
     * still compiles.
     */
    override suspend fun invoke(orderId: String, sessionId: String, targetOnDuty: Boolean): Boolean {
        return ensureOnDuty(
            environment = environment,
            isOnDuty = isOnDuty,
            workbenchDutyClockId = workbenchDutyClockId,
            driverAccount = driverAccount,
            backendRepository = backendRepository,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            flowFeedbackNotice = flowFeedbackNotice,
            orderId = orderId,
            sessionId = sessionId,
            targetOnDuty = targetOnDuty,
        )
    }
}
