/*
 * Submits a driver certification and applies the result to shared app state, with a flag held true
 * while the call runs. The account, pricing templates and operation settings are read once and
 * passed to submitDriverCertificationFlow. A Bootstrap outcome hands its payload and many state
 * holders to applyBootstrapPayload. A LocalAccount outcome replaces only the account, and any
 * other outcome leaves state unchanged. Because invoke suspends, callers must run it from a
 * coroutine.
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
import com.welririx.driver.feature.certification.CertificationSubmissionRequest
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Holds the state containers rather than their values, so writes made here reach every reader of
 * the same MutableState. currentDestination and defaultPricingTemplate are fixed when the action
 * is built, not read at invoke time.
 */
internal class CertificationSubmitAction(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val submission: CertificationSubmissionRequest,
    private val certificationSubmitting: MutableState<Boolean>,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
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
     * Nothing is caught here, so an exception from the flow still reaches the caller once the
     * finally block has reset the flag.
     */
    suspend fun invoke() {
        // Set before the flow starts, so any reader sees true for the whole time the call is
        // suspended.
        certificationSubmitting.value = true
        // The submitting flag is cleared whether the submission succeeds, fails or is cancelled.
        try {
            // Each value is a snapshot taken at this point, so changes made to these states while
            // the flow is suspended are not seen by it.
            when (
                val outcome = submitDriverCertificationFlow(
                    environment = environment,
                    backendRepository = backendRepository,
                    account = driverAccount.value,
                    submission = submission,
                    pricingTemplates = pricingTemplates.value,
                    operationSettings = operationSettings.value,
                )
            ) {
                is DriverCertificationSubmitOutcome.Bootstrap -> {
                    // The holders themselves are passed, not their values, so
                    // applyBootstrapPayload can update account, templates, settings, session keys,
                    // the active order, meter state and the diagnostics lists from the one
                    // payload.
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
                is DriverCertificationSubmitOutcome.LocalAccount -> {
                    // Templates, settings, session keys and diagnostics keep their earlier values
                    // in this branch.
                    driverAccount.value = outcome.account
                }
                else -> Unit
            }
        } finally {
            certificationSubmitting.value = false
        }
    }
}
