/*
 * Refreshes driver data on demand as a zero-argument callback: each call launches a coroutine on
 * the drawer scope that first runs the order refresh with user feedback and then the wallet
 * overview refresh. Both steps receive the same Compose state holders, such as the driver account,
 * active order, pricing template and operation settings, so they share them. The wallet step runs
 * only after the order call returns, so it can read anything the order step wrote. The wallet
 * step's result is wrapped in runCatching, but the order step's is not.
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

/**
 * Implementing () -> Unit lets an instance be passed wherever a no-argument callback is expected.
 * Most parameters are MutableState holders that the refresh functions can write into.
 * currentDestination and archivedSettlementSnapshotsByOrderNo are plain values fixed when the
 * instance is built, so every refresh from one instance uses those same values, even if navigation
 * or the snapshot map changes later.
 */
private class RefreshDataAction(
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
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>
) : () -> Unit {
    // Returns as soon as the coroutine is launched, so the caller never waits for network work.
    // Each call starts its own coroutine and nothing here skips or merges calls, so repeated taps
    // can run several refreshes at once. Cancelling drawerScope stops any refresh that is still
    // running.
    override fun invoke() {
        // The two refresh calls run one after the other inside this single coroutine. Launching
        // them separately would let them run in parallel, and then the wallet step could read
        // shared state before the order step had updated it.
        drawerScope.launch {
            // showToast is always true on this path, so a manual refresh always asks for visible
            // feedback. An exception that escapes this call is not caught here, so it ends the
            // coroutine and the wallet refresh below never runs.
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
            // A failed wallet refresh is ignored so the order refresh result stands.
            runCatching {
                // The wallet refresh gets the session hydration keys and the default pricing
                // templates, which the order refresh does not. It gets no flowFeedbackNotice or
                // showToast argument, so this action gives it no path to user feedback. It is
                // handed the same driverAccount, pricingTemplate, operationSettings and
                // activeOrder holders that the order refresh just received.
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
                    crashRecords = crashRecords
                )
            }
        }
    }
}
