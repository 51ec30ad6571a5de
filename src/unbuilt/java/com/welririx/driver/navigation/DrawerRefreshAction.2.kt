/*
 * Packages a drawer refresh as a no-argument callback. The constructor captures the environment,
 * the backend and diagnostics repositories, and many Compose state holders. Each invoke launches a
 * coroutine in drawerScope that builds the refresh block from drawerRefreshBlock with all of these
 * and runs it. Writes to the MutableState holders reach the composition that owns them.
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
 * State holders are shared by reference, so the block reads their values at run time.
 * currentDestination and archivedSettlementSnapshotsByOrderNo are plain values fixed when this
 * action is built, so an older instance still passes the old destination and map.
 */
internal class DrawerRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val activeOrder: MutableState<ActiveServiceOrder>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState?>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so invoke does not wait for the refresh. Calling it again starts
        // another coroutine even if an earlier one is still running. Cancelling drawerScope stops
        // any refresh that has not finished.
        drawerScope.launch {
            // drawerRefreshBlock returns a callable, which the trailing parentheses run inside the
            // coroutine. The arguments follow the constructor's order, so a parameter change must
            // be made here as well.
            drawerRefreshBlock(environment, backendRepository, archivedSettlementSnapshotsByOrderNo, driverAccount, archivedSettlementSnapshots, settlementRepairTasks, activeOrder, serviceAutoMeterState, archivedOrders, journeyProofs, recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo, pricingTemplates, pricingTemplate, operationSettings, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents, crashRecords, lastOrderRefreshFailureLogEpochMillis, flowFeedbackNotice)()
        }
    }
}
