/*
 * Offers a suspend shortcut to the backend order refresh that always requests toast feedback.
 * Callers supply the backend environment and repository, a map of archived settlement snapshots
 * keyed by order number, the current navigation destination, and the Compose state holders that
 * the refresh may read or write. The callee receives the holders, not copies of their values, so
 * any value it writes appears in the caller's UI state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Forwards every argument unchanged to refreshOrdersFromBackendWithFeedback and always sets
 * showToast to true. It must be called from a coroutine. archivedSettlementSnapshotsByOrderNo
 * and currentDestination are plain values fixed at call time. The MutableState holders are passed
 * so the callee sees their current values.
 */
internal suspend fun refreshOrdersWithFeedback(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    driverAccount: MutableState<DriverAccount>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>
) {
    // The call uses named arguments, so argument order does not matter here. If a parameter of
    // refreshOrdersFromBackendWithFeedback is renamed, this call stops compiling and does not
    // silently bind the wrong value. There is no try/catch, so any exception or coroutine
    // cancellation thrown by the refresh reaches this function's caller. The only difference from
    // calling the callee directly is the fixed showToast = true. The snapshot map is a separate
    // argument from the archivedSettlementSnapshots state. If that state list changes while the
    // refresh runs, the map does not follow it, so the two can disagree. A null currentDestination
    // is passed through as null.
    refreshOrdersFromBackendWithFeedback(
        environment = environment,
        backendRepository = backendRepository,
        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
        driverAccount = driverAccount,
        archivedSettlementSnapshots = archivedSettlementSnapshots,
        settlementRepairTasks = settlementRepairTasks,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        archivedOrders = archivedOrders,
        journeyProofs = journeyProofs,
        recentlySettledOrderNo = recentlySettledOrderNo,
        shouldAutoResumeService = shouldAutoResumeService,
        loggedRestoredOrderNo = loggedRestoredOrderNo,
        pricingTemplates = pricingTemplates,
        pricingTemplate = pricingTemplate,
        operationSettings = operationSettings,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        lastOrderRefreshFailureLogEpochMillis = lastOrderRefreshFailureLogEpochMillis,
        flowFeedbackNotice = flowFeedbackNotice,
        showToast = true
    )
}
