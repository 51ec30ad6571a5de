/*
 * Packs the on-duty check behind a three-argument suspend function so that accept flows don't have
 * to carry its many dependencies. The constructor takes the Compose state holders, repositories
 * and destination once. Each call forwards them, with the three call arguments, to ensureOnDuty
 * and returns its Boolean unchanged. The MutableState references are shared with whoever built the
 * object, so either side sees any value written through them.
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
 * currentDestination is held as a plain value, not state. It stays the destination seen at
 * construction, so a later destination needs a new instance.
 */
internal class AcceptedOrderEnsureOnDuty(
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
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
) : suspend (String, String, Boolean) -> Boolean {
    /**
     * Callers pass arguments by position, as the accept flows' failure title, failure message and
     * review fallback. Both texts are Strings, so swapping them still compiles.
     */
    override suspend fun invoke(failureTitle: String, failureMessage: String, allowReviewFallback: Boolean): Boolean {
        // Named arguments map the caller-facing names onto ensureOnDuty's: failureTitle goes to
        // actionLabel, failureMessage to detailFallback and allowReviewFallback to autoRecover.
        return ensureOnDuty(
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
            actionLabel = failureTitle,
            detailFallback = failureMessage,
            autoRecover = allowReviewFallback,
        )
    }
}
