/*
 * Hands every state holder the orders refresh needs to refreshOrdersFromBackend and adds nothing
 * of its own, so the follow-up is only that refresh run once. The states are passed as
 * MutableState so the refresh can write its results into them in place rather than return them.
 * The account, the archived snapshot map and the current destination are passed as they are.
 * Whatever the refresh throws is caught here, so the caller goes on as if it had succeeded.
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
 * What follows a created order once its service page is open: the orders list is loaded again so
 * the new order shows there with what the backend made of it. A failure leaves the list to the
 * next refresh; the order in service is not touched by it.
 */
internal suspend fun createOrderFollowUp(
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
) {
    // The Result is dropped: an exception from the refresh ends here, is not logged or shown, and
    // this function returns normally either way.
    runCatching {
        // Every argument is forwarded by name and unchanged. A parameter added to
        // refreshOrdersFromBackend has to be threaded through this signature too, or the follow-up
        // will not compile.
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
}
