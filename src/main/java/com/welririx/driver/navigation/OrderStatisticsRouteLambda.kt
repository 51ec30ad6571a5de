/*
 * Supplies the content of the order statistics navigation destination as a composable function
 * object with the (AnimatedContentScope, NavBackStackEntry) shape used by navigation-compose.
 * During composition it reads the current values of the order, settlement, meter, simulation and
 * online-time states and passes them to DriverOrderStatisticsRouteContent. The refresh callback
 * instead receives the mutable holders themselves, so it can write results back. Every refresh
 * builds a new orderRefreshActions from the constructor's holders and calls refreshStatisticsRoute
 * on it, so no refresh object is kept between calls.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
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

/**
 * Holds the plain values and the state holders captured when the destination was declared.
 * orderHistory, archivedSettlementSnapshotsByOrderNo, currentDestination and the default templates
 * are fixed values, so this route sees them as they were at construction even if their sources
 * change later. The MutableState fields are read afresh through .value each time. Archived
 * snapshots reach the refresh in two forms: as the lookup map keyed by order number and as the
 * state list holder.
 */
internal class OrderStatisticsRouteLambda(
    private val orderHistory: List<OrderListItemUi>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val driverAccount: MutableState<DriverAccount>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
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
) : @Composable (androidx.compose.animation.AnimatedContentScope, androidx.navigation.NavBackStackEntry) -> Unit {
    // Neither the animation scope nor the back stack entry is used; the parameters exist only to
    // match the destination content signature. Reading each state's value here, inside
    // composition, lets Compose recompose this route when any of those states changes, for example
    // after a refresh replaces activeOrder.
    @Composable
    override fun invoke(scope: androidx.compose.animation.AnimatedContentScope, entry: androidx.navigation.NavBackStackEntry) {
        // The eight values passed here are snapshots for display, while onRefresh closes over the
        // holders. The refresh lambda is created during composition, but orderRefreshActions is
        // only constructed when onRefresh is called, with drawerScope as its coroutine scope and
        // the same holders this object was given, so whatever it writes shows up here on the next
        // recomposition.
        DriverOrderStatisticsRouteContent(
            orders = orderHistory,
            order = activeOrder.value,
            archivedSettlementSnapshots = archivedSettlementSnapshots.value,
            serviceAutoMeterState = serviceAutoMeterState.value,
            serviceSimulationProgressState = serviceSimulationProgressState.value,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis.value,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis.value,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey.value,
            onRefresh = {
                orderRefreshActions(
                    scope = drawerScope,
                    environment = environment,
                    backendRepository = backendRepository,
                    archivedSettlementSnapshots = archivedSettlementSnapshotsByOrderNo,
                    driverAccount = driverAccount,
                    archivedSettlementSnapshotsState = archivedSettlementSnapshots,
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
                    walletWithdrawalRecords = walletWithdrawalRecords,
                    walletDeductionRecords = walletDeductionRecords,
                    defaultPricingTemplates = defaultPricingTemplates,
                    defaultPricingTemplate = defaultPricingTemplate,
                    hydratedSessionKey = hydratedSessionKey,
                    failedHydrationSessionKey = failedHydrationSessionKey,
                ).refreshStatisticsRoute()
            },
        )
    }
}
