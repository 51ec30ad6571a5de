/*
 * Passes a certification submission on to CertificationSubmitAction and waits for it. Every
 * parameter is forwarded unchanged under its own name, and the MutableState holders are handed
 * over by reference. Any writes the action makes to the submitting flag, the account, the pricing,
 * the settings or the hydration keys therefore land in the caller's own state. The function
 * returns only after the action's invoke has returned.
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
 * Submits the driver's certification and takes over what comes back, through
 * [CertificationSubmitAction] which holds the steps; returns when the submission is done.
 */
internal suspend fun submitCertification(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    submission: CertificationSubmissionRequest,
    certificationSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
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
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // A new action is built for each call, so nothing carries over from one submission to the next
    // except what lives in the holders. This function calls invoke directly and returns when it
    // returns. Nothing here catches an exception from it, so any exception reaches the caller
    // unchanged.
    CertificationSubmitAction(
        environment = environment,
        backendRepository = backendRepository,
        submission = submission,
        certificationSubmitting = certificationSubmitting,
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
    ).invoke()
}
