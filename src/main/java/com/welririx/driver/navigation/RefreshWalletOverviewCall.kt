/*
 * Packages a fixed set of dependencies and Compose state holders so that the wallet-overview
 * refresh can be started with a bare `call()` from any coroutine, even though it takes nineteen
 * named arguments. The constructor captures everything once, and invoke passes each field
 * unchanged to refreshWalletOverviewFromBackend and returns its result. The MutableState holders
 * themselves are passed rather than their current values, so anything the refresh writes goes into
 * the same state the rest of the screen observes.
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
 * currentDestination is a plain nullable value, not a state holder, so it is fixed when the
 * instance is built. If navigation moves on, this object keeps passing the old destination until a
 * new instance is created. The default template and the default template list are also plain
 * values captured at construction.
 */
internal class RefreshWalletOverviewCall(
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
) {
    /**
     * Must be called from a coroutine. It adds no launching, error handling or thread switching of
     * its own, so cancellation and exceptions from the refresh reach the caller as they are. The
     * return type is inferred from the function it calls.
     */
    suspend operator fun invoke() =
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
