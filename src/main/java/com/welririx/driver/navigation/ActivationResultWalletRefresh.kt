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

// Suspend callback that refreshes the wallet overview from the backend with the captured state holders.
internal fun activationResultWalletRefresh(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    defaultPricingTemplates: List<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>
): suspend () -> Unit = {
    refreshWalletOverviewFromBackend(environment, backendRepository, driverAccount, walletWithdrawalRecords, walletDeductionRecords, pricingTemplates, defaultPricingTemplates, operationSettings, defaultPricingTemplate, pricingTemplate, hydratedSessionKey, failedHydrationSessionKey, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrder, serviceAutoMeterState, diagnosticEvents, crashRecords)
}
