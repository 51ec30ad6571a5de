package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.isClosedAgentMode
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

/**
 * The member center's packages again, after a purchase or a payment callback changed what the
 * driver may buy. A closed agent's driver also gets the agent's context again, since it decides
 * whether the packages are sold in the app at all. Failures reach the caller: every caller wraps
 * this in its own runCatching and keeps the packages it had.
 */
internal suspend fun refreshMemberPackagesFromBackend(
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
    failedHydrationSessionKey: MutableState<String?>,
) {
    val account = driverAccount.value
    // Without a signed-in backend session the packages shown are the ones already loaded.
    if (!canUseAuthenticatedBackend(environment, account)) return
    memberPackages.value = backendRepository.fetchMemberPackages(account)
    closedAgentContext.value = if (account.isClosedAgentMode()) {
        backendRepository.fetchClosedAgentWorkbenchContext(account)
    } else {
        null
    }
}
