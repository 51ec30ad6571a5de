/*
 * Binds repositories, the environment and shared Compose state holders into a suspend lambda that
 * forwards to ensureOnDuty, so callers pass only an action label, a fallback detail text and an
 * auto-recover flag. The MutableState holders are captured by reference, so ensureOnDuty reads and
 * writes their current values on each call. currentDestination, by contrast, is captured as the
 * value given when the lambda is built, so the lambda must be rebuilt for a later destination to
 * be seen.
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
 * The lambda returns whatever Boolean ensureOnDuty returns. Its own three arguments go last, after
 * the captured state. The argument order here differs from this factory's parameter order, so any
 * edit must keep each value in its matching position in the ensureOnDuty call.
 */
internal fun ensureOnDutyCallback(
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    workbenchDutyClockId: MutableState<Long?>,
    driverAccount: MutableState<DriverAccount>,
    currentDestination: NavDestination?,
    isOnDuty: MutableState<Boolean>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>
): suspend (actionLabel: String, detailFallback: String, autoRecover: Boolean) -> Boolean = { actionLabel, detailFallback, autoRecover ->
    ensureOnDuty(
        environment,
        isOnDuty,
        workbenchDutyClockId,
        driverAccount,
        backendRepository,
        currentDestination,
        diagnosticsRepository,
        orderLifecycleTraceRepository,
        activeOrder,
        serviceAutoMeterState,
        diagnosticEvents,
        crashRecords,
        flowFeedbackNotice,
        actionLabel,
        detailFallback,
        autoRecover
    )
}
