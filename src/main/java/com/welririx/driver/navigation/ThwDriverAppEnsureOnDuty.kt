/*
 * Packages the duty, account, order, meter, diagnostics and notice state holders with the backend
 * and trace repositories into a suspend (String, String, Boolean) -> Boolean function object. A
 * caller supplies only the three positional arguments. invoke maps them to the named actionLabel,
 * detailFallback and autoRecover parameters of ensureOnDuty and returns its Boolean unchanged.
 * currentDestination is captured when the object is built, so a new instance is needed to reflect
 * later navigation.
 */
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
 * The fields hold the MutableState objects themselves, not snapshots of their values. ensureOnDuty
 * therefore reads current values, and any writes it makes land in the same state the caller holds.
 */
internal class ThwDriverAppEnsureOnDuty(
    private val environment: AppEnvironment,
    private val isOnDutyState: MutableState<Boolean>,
    private val workbenchDutyClockIdState: MutableState<Long?>,
    private val driverAccountState: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>
) : suspend (String, String, Boolean) -> Boolean {
    /**
     * Argument order matters: first is the action label, second the detail fallback, third the
     * auto-recover flag. Swapping the two strings still compiles but passes the wrong values.
     */
    override suspend fun invoke(
        first: String,
        second: String,
        third: Boolean
    ): Boolean {
        return ensureOnDuty(
            environment = environment,
            isOnDutyState = isOnDutyState,
            workbenchDutyClockIdState = workbenchDutyClockIdState,
            driverAccountState = driverAccountState,
            backendRepository = backendRepository,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrderState,
            serviceAutoMeterStateState = serviceAutoMeterStateState,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
            flowFeedbackNoticeState = flowFeedbackNoticeState,
            actionLabel = first,
            detailFallback = second,
            autoRecover = third
        )
    }
}
