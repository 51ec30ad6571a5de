/*
 * Wraps a backend order refresh as a no-argument callback that a drawer or button can hold.
 * Construction only captures the state holders and repositories. Each invoke launches a coroutine
 * on the drawer scope and hands every captured holder to refreshOrdersFromBackendWithFeedback, so
 * whatever that function writes lands in the same MutableState objects the rest of the screen
 * reads. Nothing runs until invoke is called, and each call starts its own separate refresh.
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
 * Most parameters are MutableState holders passed by reference, so changes made during the refresh
 * reach whoever observes them. Two are plain values, archivedSettlementSnapshotsByOrderNo and
 * currentDestination. They are fixed when this object is built, so a refresh started after the
 * user navigates still sees the destination and snapshot map from construction time unless the
 * object is created again.
 */
internal class LaunchOrderRefresh(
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
    // Returns at once because the refresh runs later inside the launched coroutine, so callers
    // cannot expect any of the holders to be updated when invoke returns.
    override fun invoke() {
        // The coroutine belongs to drawerScope, so cancelling that scope also cancels a refresh
        // still in flight. Two quick invocations run two refreshes side by side, and nothing here
        // orders their writes to the shared holders.
        drawerScope.launch {
            // showToast is true here, so this path asks
            // refreshOrdersFromBackendWithFeedback to report success as well.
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
                showToast = true,
            )
        }
    }
}
