/*
 * Packages the driver data refresh as a reusable no-argument callback. The constructor takes a
 * coroutine scope, the backend and diagnostics repositories, and many Compose state holders.
 * Invoking the object launches one coroutine in that scope, and that coroutine passes everything
 * to refreshDriverData by name. The state holders are passed on as the same objects, so anything
 * the refresh writes into them reaches every reader of those holders. The plain values,
 * currentDestination and the snapshot map, are fixed when the object is built.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance stand in directly for a callback lambda. Every
 * constructor parameter except drawerScope is forwarded under its own name.
 */
internal class DriverDataRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
) : () -> Unit {
    // Returns as soon as the coroutine is launched, so the caller is not blocked by the refresh.
    // Each call starts a separate coroutine, so two quick calls give two refreshes that may
    // overlap.
    override fun invoke() {
        // Tying the work to drawerScope means that cancelling that scope also cancels any refresh
        // still running.
        drawerScope.launch {
            // currentDestination and archivedSettlementSnapshotsByOrderNo are forwarded as they
            // were captured at construction. A refresh that runs after navigating away still reads
            // the older values unless a new action is built.
            refreshDriverData(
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
            )
        }
    }
}
