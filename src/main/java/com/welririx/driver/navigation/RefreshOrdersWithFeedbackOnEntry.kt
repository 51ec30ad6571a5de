/*
 * Gives code in this file a single suspend call for refreshing orders with user feedback. Callers
 * pass the environment, the legacy backend repository and the app's shared Compose state holders,
 * and they never choose the toast flag. The holders cover the driver account, the active order and
 * auto meter state, archived orders and settlement snapshots, repair tasks, journey proofs,
 * pricing templates, operation settings, diagnostic events, crash records, a refresh failure
 * timestamp and the flow feedback notice. The helper keeps no state of its own. All shared state
 * lives in those holders, and the caller's coroutine decides when and how often the refresh runs.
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
 * Suspending wrapper that must be called from a coroutine. It forwards every argument unchanged to
 * refreshOrdersFromBackendWithFeedback and fixes showToast to true. It returns only
 * when that call returns.
 */
private suspend fun refreshOrdersWithFeedbackOnEntry(
    environment: AppEnvironment,
    repository: LegacyDriverBackendRepository,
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
    // The parameter repository goes over as backendRepository, the one renamed argument; every
    // other name matches. The MutableState arguments are passed as holders, not values, so the
    // callee can read their current contents and assign new ones that Compose readers of the same
    // holders observe. archivedSettlementSnapshotsByOrderNo and currentDestination are plain
    // references fixed by the caller, so a destination change during the suspended call does not
    // show up in this argument. Nothing here catches exceptions, so any failure, including
    // cancellation of the calling coroutine, propagates out unchanged.
    refreshOrdersFromBackendWithFeedback(
        environment = environment,
        backendRepository = repository,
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
