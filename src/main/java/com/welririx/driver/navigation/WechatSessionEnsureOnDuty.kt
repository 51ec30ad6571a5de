/*
 * Adapts ensureOnDuty to the function type suspend (String, String, Boolean) -> Boolean. Code that
 * expects a plain function value can then ask for on-duty status and get ensureOnDuty's Boolean
 * result back unchanged. The shared Compose state and repositories are captured when the object is
 * built and forwarded by name on each call, and only the three call arguments vary. Because
 * MutableState objects are passed rather than their values, ensureOnDuty reads and writes duty
 * state, account and feedback notice as they are at call time.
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
 * currentDestination is a plain value, fixed when this object is built, unlike the MutableState
 * inputs.
 */
internal class WechatSessionEnsureOnDuty(
    private val environment: AppEnvironment,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val driverAccount: MutableState<DriverAccount>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>
) : suspend (String, String, Boolean) -> Boolean {
    /**
     * The arguments are positional in the function type and are renamed on the way: proofLabel
     * becomes actionLabel, operatorMessage becomes detailFallback and showFeedback becomes
     * autoRecover. Callers must pass them in that order.
     */
    override suspend fun invoke(
        proofLabel: String,
        operatorMessage: String,
        showFeedback: Boolean
    ): Boolean = ensureOnDuty(
        environment = environment,
        isOnDutyState = isOnDuty,
        workbenchDutyClockIdState = workbenchDutyClockId,
        driverAccountState = driverAccount,
        backendRepository = backendRepository,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrderState = activeOrder,
        serviceAutoMeterStateState = serviceAutoMeterState,
        diagnosticEventsState = diagnosticEvents,
        crashRecordsState = crashRecords,
        flowFeedbackNoticeState = flowFeedbackNotice,
        actionLabel = proofLabel,
        detailFallback = operatorMessage,
        autoRecover = showFeedback,
    )
}
