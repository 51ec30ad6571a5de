/*
 * Adapts certification submission into a plain one-argument callback. Invoking it with a request
 * starts a coroutine in the drawer scope, and that coroutine calls submitCertification with the
 * request and every state holder given at construction. The MutableState holders are handed over
 * as holders, not as their current values, so anything submitCertification writes lands in the
 * same state the caller reads. currentDestination is different: it is a plain value fixed when the
 * handler is built, so a handler kept across navigation still passes the older destination.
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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the function type directly, so an instance can be passed wherever a
 * (CertificationSubmissionRequest) -> Unit callback is expected.
 */
internal class CertificationSubmitHandler(private val drawerScope: CoroutineScope, private val environment: AppEnvironment, private val backendRepository: LegacyDriverBackendRepository, private val certificationSubmitting: MutableState<Boolean>, private val driverAccount: MutableState<DriverAccount>, private val pricingTemplates: MutableState<List<BillingTemplate>>, private val operationSettings: MutableState<DriverOperationSettings>, private val defaultPricingTemplate: BillingTemplate, private val pricingTemplate: MutableState<BillingTemplate>, private val hydratedSessionKey: MutableState<String?>, private val failedHydrationSessionKey: MutableState<String?>, private val currentDestination: NavDestination?, private val diagnosticsRepository: DriverDiagnosticsRepository, private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository, private val activeOrder: MutableState<ActiveServiceOrder?>, private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>, private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>, private val crashRecords: MutableState<List<DriverCrashRecord>>) : (CertificationSubmissionRequest) -> Unit {
    override fun invoke(submission: CertificationSubmissionRequest) {
        // Returns at once and starts a new coroutine on each call, so calling twice starts two
        // submissions. Cancelling drawerScope cancels any submission still running.
        drawerScope.launch {
            submitCertification(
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
            )
        }
    }
}
