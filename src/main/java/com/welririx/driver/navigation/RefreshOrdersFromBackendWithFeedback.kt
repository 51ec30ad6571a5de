/*
 * Runs the full order refresh and turns its outcome into driver-facing feedback, without adding
 * any new refresh logic of its own. All order, settlement, pricing and diagnostic holders are
 * passed straight through to refreshOrdersFromBackend. The result is then split into three cases:
 * a silent success, a success with a notice when showToast is set, and a failure. A failure always
 * shows a notice, but is written to the diagnostics only when enough time has passed since the
 * last logged one. lastOrderRefreshFailureLogEpochMillis is the only state this wrapper owns, and
 * callers must keep passing the same holder so the throttle holds across calls.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/** A failing refresh is written to the diagnostics at most this often, however often it is retried. */
private const val OrderRefreshFailureLogIntervalMillis = 60_000L

/**
 * Refreshes the orders like refreshOrdersFromBackend and tells the driver when it fails. With
 * showToast the driver also hears when it worked (a refresh the driver asked for).
 */
internal suspend fun refreshOrdersFromBackendWithFeedback(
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
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    showToast: Boolean = false,
) {
    // Any throwable from the whole refresh lands in one result. Holders that
    // refreshOrdersFromBackend already wrote before it threw keep those values, because nothing
    // here rolls them back.
    val result = runCatching {
        // The feedback holder and the failure-log timestamp are not forwarded, so the inner
        // refresh cannot show notices or affect the throttle.
        refreshOrdersFromBackend(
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
        )
    }
    // A null error means the refresh finished normally.
    val error = result.exceptionOrNull()
    if (error == null) {
        // Without showToast, a success stays silent, so background refreshes do not interrupt the
        // driver.
        if (showToast) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "订单列表已更新。",
            )
        }
        // Returning here leaves the failure-log timestamp alone, so a success in between does not
        // reopen the logging window.
        return
    }
    val now = currentEpochMillis()
    // Say the last logged failure was at 100_000. A failure at 130_000 has a gap of 30_000 and is
    // not logged. A failure at 160_000 has a gap of 60_000, which meets the interval, so it is
    // logged.
    if (now - lastOrderRefreshFailureLogEpochMillis.value >= OrderRefreshFailureLogIntervalMillis) {
        // The stamp records the last logged failure, not the last failure. Skipped failures
        // therefore never push the next log further away.
        lastOrderRefreshFailureLogEpochMillis.value = now
        // The exception's message becomes the detail, with fixed text used when the message is
        // null.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Warning,
            title = "订单刷新失败",
            detail = error.message ?: "订单列表暂时无法从后台更新。",
        )
    }
    // This notice appears on every failure, whether or not showToast was set and whether or not
    // the failure was just logged.
    showFlowFeedback(
        flowFeedbackNotice = flowFeedbackNotice,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        title = "订单刷新失败",
        message = "订单列表暂时无法更新，请检查网络后下拉重试。",
    )
}
