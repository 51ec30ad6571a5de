/*
 * Wraps the pricing-template refresh as a no-argument callback. The constructor captures the
 * shared state holders and services once, and each call hands them unchanged to
 * refreshPricingTemplates. The holders are MutableState objects shared with the rest of the
 * navigation code, so every reader of those holders sees any write the refresh makes to
 * pricingTemplates, pricingTemplate, operationSettings or the hydration keys. The class keeps no
 * state of its own beyond what it was built with.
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
 * The template list's refresh: reloads the templates and the backend's selection
 * (refreshPricingTemplates) in drawerScope, so the tap returns at once and the list recomposes
 * when the new one lands.
 */
internal class PricingTemplateRefreshAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
) : () -> Unit {
    /**
     * This returns as soon as the coroutine is launched. Each call starts its own coroutine, so
     * two quick taps run two refreshes side by side. Nothing here cancels, merges or orders them.
     */
    override fun invoke() {
        // The refresh lives only as long as drawerScope does. Cancelling that scope also cancels a
        // refresh still in flight, and a launch on a scope that is already cancelled never runs
        // the body.
        drawerScope.launch {
            // currentDestination and defaultPricingTemplate are the values captured when this
            // action was built, not values read again at tap time. Any diagnostics the refresh
            // logs name that captured destination.
            refreshPricingTemplates(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                operationSettings = operationSettings,
                pricingTemplate = pricingTemplate,
                defaultPricingTemplate = defaultPricingTemplate,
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
}
