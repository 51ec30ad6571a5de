package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

// Suspend callback that refreshes the member packages from the backend with the captured state holders.
internal fun activationResultMemberRefresh(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    defaultPricingTemplates: List<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>
): suspend () -> Unit = {
    refreshMemberPackagesFromBackend(environment, backendRepository, driverAccount, memberPackages, closedAgentContext, pricingTemplates, defaultPricingTemplates, operationSettings, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrder, serviceAutoMeterState, diagnosticEvents, crashRecords, defaultPricingTemplate, pricingTemplate, hydratedSessionKey, failedHydrationSessionKey)
}
