/*
 * Wraps a wallet overview refresh as a suspend, no-argument callback, so it can only be invoked
 * from a coroutine or another suspend function. The constructor captures the backend, the
 * repositories, the defaults and many Compose state holders once. Each invoke forwards all of them
 * to refreshWalletOverviewFromBackend. It passes the MutableState holders themselves, not their
 * current values, so the callee reads and can assign the same live state that the UI observes.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Only environment, the repositories, defaultPricingTemplates, defaultPricingTemplate and
 * currentDestination are held as plain references. They are fixed when the action is built, so a
 * navigation after construction is not reflected in currentDestination unless a new instance is
 * created.
 */
internal class RefreshWalletOverviewAction(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
) : suspend () -> Unit {
    /**
     * Suspends until refreshWalletOverviewFromBackend returns. Nothing here catches errors, so any
     * exception it throws propagates to the calling coroutine.
     */
    override suspend fun invoke() {
        // Every argument is passed by name, so reordering parameters in either signature cannot
        // silently swap the two session key holders, which share the type MutableState<String?>.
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
