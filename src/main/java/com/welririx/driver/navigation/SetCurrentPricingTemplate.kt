/*
 * Switches the current billing template locally and then, when allowed, confirms the switch on the
 * backend from a coroutine in the drawer scope. The local state changes before launch, so the
 * function returns before any network call. On success the hydrated payload goes through
 * applyBootstrapPayload, which updates the templates, the selection, the settings and the session
 * keys. On failure only the profile feedback fields are written. An unknown id changes nothing at
 * all.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Makes the template with [templateId] the one orders are billed with. The choice shows at once;
 * with a signed-in backend session it is then selected there too and the session hydrated again,
 * so the list and the selection are the backend's. In driver-side pricing mode, or without a
 * backend session, the choice stays local, as template saves do. A failed backend call keeps the
 * local choice and says so on the profile feedback line.
 */
internal fun setCurrentPricingTemplate(
    environment: AppEnvironment,
    drawerScope: CoroutineScope,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplate: MutableState<BillingTemplate>,
    backendRepository: LegacyDriverBackendRepository,
    operationSettings: MutableState<DriverOperationSettings>,
    defaultPricingTemplate: BillingTemplate,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    profileFeedbackMessage: MutableState<String?>,
    profileFeedbackIsError: MutableState<Boolean>,
    templateId: String,
) {
    // Only ids in the current list are accepted; an unknown id returns before anything changes and
    // before any backend call.
    val template = pricingTemplates.value.firstOrNull { it.id == templateId } ?: return
    // Applied before the backend checks, so in driver-side mode, without a session, or when the
    // later call fails, this local choice is the one that stands.
    pricingTemplate.value = template
    if (environment.driverSidePricingOnly || !canUseAuthenticatedBackend(environment, driverAccount.value)) return
    // The launch returns at once, and the coroutine lives as long as drawerScope. If that scope is
    // cancelled first, neither branch below runs.
    drawerScope.launch {
        runCatching {
            // The account is read again inside the coroutine, when it runs, rather than the value
            // checked before launch.
            val account = driverAccount.value
            backendRepository.selectPricingTemplate(account, template.id)
            // The current templates and settings are passed as fallbacks. The copy then forces the
            // selected id to the chosen template, so applying the payload keeps this choice even
            // if the hydrated response names another one.
            backendRepository.hydrateSession(
                account = account,
                fallbackTemplates = pricingTemplates.value,
                fallbackOperationSettings = operationSettings.value,
            ).copy(selectedPricingTemplateId = template.id)
        }.onSuccess { payload ->
            applyBootstrapPayload(
                defaultPricingTemplate = defaultPricingTemplate,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                payload = payload,
            )
        }.onFailure { error ->
            profileFeedbackMessage.value = "计费模板未同步到服务器：${error.message ?: "网络异常"}"
            // Only the feedback fields change on failure; the locally applied template is not
            // rolled back.
            profileFeedbackIsError.value = true
        }
    }
}
