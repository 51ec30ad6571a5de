/*
 * Runs one certification refresh and applies its outcome to shared Compose state. refresh reads
 * the current account, pricing templates and operation settings, passes those values to
 * refreshDriverCertificationFlow, and then branches on the outcome. An unchanged result leaves
 * state alone, and a local account result replaces only driverAccount. A bootstrap result hands
 * its payload and all state holders to applyBootstrapPayload. The class keeps nothing between
 * calls beyond the holders it was given.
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

/**
 * Has no scope of its own, so callers must run refresh inside a coroutine, as
 * RefreshCertificationLaunch does.
 */
internal class RefreshCertificationFlowAction(private val environment: AppEnvironment, private val backendRepository: LegacyDriverBackendRepository, private val driverAccount: MutableState<DriverAccount>, private val pricingTemplates: MutableState<List<BillingTemplate>>, private val operationSettings: MutableState<DriverOperationSettings>, private val defaultPricingTemplate: BillingTemplate, private val pricingTemplate: MutableState<BillingTemplate>, private val hydratedSessionKey: MutableState<String?>, private val failedHydrationSessionKey: MutableState<String?>, private val currentDestination: NavDestination?, private val diagnosticsRepository: DriverDiagnosticsRepository, private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository, private val activeOrder: MutableState<ActiveServiceOrder?>, private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>, private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>, private val crashRecords: MutableState<List<DriverCrashRecord>>) {
    suspend fun refresh() {
        // Binding the outcome inside when lets the is branches smart-cast it and read payload or
        // account. The three inputs are read once, before the call suspends, so later changes to
        // those states are not seen by this refresh.
        when (
            val outcome =
                refreshDriverCertificationFlow(
                    environment = environment,
                    backendRepository = backendRepository,
                    account = driverAccount.value,
                    pricingTemplates = pricingTemplates.value,
                    operationSettings = operationSettings.value,
                )
        ) {
            // Unchanged writes nothing. In the local account branch, the write replaces whatever
            // driverAccount holds at that moment, including changes made while the refresh was
            // suspended.
            DriverCertificationRefreshOutcome.Unchanged -> Unit
            is DriverCertificationRefreshOutcome.Bootstrap -> {
                // Passes the holders rather than their values, so applyBootstrapPayload can update
                // any of them.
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
                    payload = outcome.payload,
                )
            }
            is DriverCertificationRefreshOutcome.LocalAccount ->
                driverAccount.value = outcome.account
        }
    }
}
