/*
 * Turns the suspending certification refresh into a no-argument callback. Each invoke launches a
 * coroutine in drawerScope, builds a fresh RefreshCertificationFlowAction from the captured
 * holders and values, and runs its refresh there. The holders are shared with the caller, while
 * defaultPricingTemplate and currentDestination are fixed at construction.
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
 * Implements () -> Unit, so it can be passed to any parameter of that type.
 */
internal class RefreshCertificationLaunch(private val drawerScope: CoroutineScope, private val environment: AppEnvironment, private val backendRepository: LegacyDriverBackendRepository, private val driverAccount: MutableState<DriverAccount>, private val pricingTemplates: MutableState<List<BillingTemplate>>, private val operationSettings: MutableState<DriverOperationSettings>, private val defaultPricingTemplate: BillingTemplate, private val pricingTemplate: MutableState<BillingTemplate>, private val hydratedSessionKey: MutableState<String?>, private val failedHydrationSessionKey: MutableState<String?>, private val currentDestination: NavDestination?, private val diagnosticsRepository: DriverDiagnosticsRepository, private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository, private val activeOrder: MutableState<ActiveServiceOrder?>, private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>, private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>, private val crashRecords: MutableState<List<DriverCrashRecord>>) : () -> Unit {
    /**
     * Returns immediately, and overlapping calls each run their own refresh. Whichever refresh
     * finishes last applies its outcome last.
     */
    override fun invoke() {
        drawerScope.launch {
            // The action keeps no state between refreshes, so building a new one on each launch
            // behaves the same as reusing one. Cancelling drawerScope stops the refresh at its
            // next suspension point.
            RefreshCertificationFlowAction(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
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
            ).refresh()
        }
    }
}
