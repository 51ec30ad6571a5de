/*
 * A factory captures every holder the statistics refresh needs and returns them as a single-method
 * action. Each call to refreshStatisticsRoute launches a fresh coroutine in the given scope, which
 * refreshes the orders with a toast and then, in sequence, the wallet overview. Both steps read
 * and write the same account, template, settings and diagnostics holders. Calls are not merged or
 * cancelled, so two quick taps start two refreshes that run side by side.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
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

/** The refreshes the order pages offer, bound to the app's state. */
internal fun interface OrderRefreshActions {
    /** The statistics page counts orders and money: both are reloaded, in the background. */
    fun refreshStatisticsRoute()
}

/**
 * The archived snapshots arrive in two forms. A plain Map keyed by order number is read as it
 * stood when this factory was called, because it is captured by value and not as a state holder. A
 * MutableState list holds the live copy. A refresh only sees map entries added later if the
 * actions are built again.
 */
internal fun orderRefreshActions(
    scope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    archivedSettlementSnapshots: Map<String, ArchivedSettlementSnapshot>,
    driverAccount: MutableState<DriverAccount>,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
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
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
): OrderRefreshActions = OrderRefreshActions {
    // The coroutine belongs to the caller's scope, so cancelling that scope stops a refresh
    // midway, even between the order step and the wallet step.
    scope.launch {
        // This call is not wrapped in runCatching, so an exception thrown from it ends the
        // coroutine and the wallet refresh never runs. showToast is true because this refresh is
        // started by the driver, who expects to hear its result.
        refreshOrdersFromBackendWithFeedback(
            environment = environment,
            backendRepository = backendRepository,
            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots,
            driverAccount = driverAccount,
            archivedSettlementSnapshots = archivedSettlementSnapshotsState,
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
        // The money side; a failure here leaves the figures shown, the order refresh has already
        // told the driver how the refresh went.
        runCatching {
            // The wallet refresh is handed the pricing-template, settings and hydration-key
            // holders as well as the wallet records, so it can write any of them. Any exception it
            // throws is caught here and dropped.
            refreshWalletOverviewFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                pricingTemplates = pricingTemplates,
                defaultPricingTemplates = defaultPricingTemplates,
                operationSettings = operationSettings,
                defaultPricingTemplate = defaultPricingTemplate,
                pricingTemplate = pricingTemplate,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
            )
        }
    }
}
