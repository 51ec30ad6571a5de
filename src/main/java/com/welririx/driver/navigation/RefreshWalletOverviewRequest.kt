/*
 * Bundles everything refreshWalletOverviewFromBackend needs into one suspend () -> Unit object, so
 * a caller such as SubmitWithdrawalJob can pass the refresh on as a single value and run it later
 * without knowing its inputs. The states are held by reference. The refresh therefore reads and
 * writes whatever they hold when it is invoked, not when the object is built.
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
 * Apart from the default template values, currentDestination is the only plain value among the
 * inputs. It is fixed when the object is constructed, so a refresh that runs after navigation
 * still sees the earlier destination.
 */
internal class RefreshWalletOverviewRequest(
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
     * Being a suspend function, it can only be invoked from a coroutine, as
     * SubmitWithdrawalJob.run does.
     */
    override suspend fun invoke() {
        // Arguments are passed by position in constructor order. hydratedSessionKey and
        // failedHydrationSessionKey are both MutableState<String?>, so swapping them would still
        // compile but would mix up the two keys.
        refreshWalletOverviewFromBackend(
            environment,
            backendRepository,
            driverAccount,
            walletWithdrawalRecords,
            walletDeductionRecords,
            pricingTemplates,
            defaultPricingTemplates,
            operationSettings,
            defaultPricingTemplate,
            pricingTemplate,
            hydratedSessionKey,
            failedHydrationSessionKey,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            activeOrder,
            serviceAutoMeterState,
            diagnosticEvents,
            crashRecords,
        )
    }
}
