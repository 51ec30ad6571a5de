/*
 * Runs one backend refresh by passing every repository and the order, settlement, journey-proof,
 * pricing and settings state holders to refreshOrdersFromBackend. Any failure other than
 * cancellation is swallowed, so callers keep running after a failed refresh. In that case the
 * state holders keep whatever refreshOrdersFromBackend wrote before it failed.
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

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Returns only once refreshOrdersFromBackend has finished or failed, because it is called directly
 * here rather than launched. currentDestination and archivedSettlementSnapshotsByOrderNo are plain
 * values fixed at the time of the call. The MutableState holders are shared, and the refresh may
 * update them.
 */
internal suspend fun CoroutineScope.refreshOrdersFromBackendTask(
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    currentDestination: NavDestination?,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    recentlySettledOrderNo: MutableState<String?>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    shouldAutoResumeService: MutableState<Boolean>,
    loggedRestoredOrderNo: MutableState<String?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>
) {
    // Errors from the refresh are ignored; the trailing flags keep their defaults.
    runCatching {
        // runCatching also catches CancellationException, so onFailure throws it again. Without
        // that rethrow, a cancelled coroutine would see this call return normally and would go on
        // running instead of stopping.
        refreshOrdersFromBackend(
            environment,
            backendRepository,
            archivedSettlementSnapshotsByOrderNo,
            driverAccount,
            archivedSettlementSnapshots,
            settlementRepairTasks,
            activeOrder,
            serviceAutoMeterState,
            archivedOrders,
            journeyProofs,
            recentlySettledOrderNo,
            shouldAutoResumeService,
            loggedRestoredOrderNo,
            pricingTemplates,
            pricingTemplate,
            operationSettings,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            diagnosticEvents,
            crashRecords
        )
    }.onFailure { if (it is CancellationException) throw it }
}
