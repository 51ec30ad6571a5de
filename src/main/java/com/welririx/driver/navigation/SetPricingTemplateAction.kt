/*
 * Wraps setCurrentPricingTemplate as a (String) -> Unit callback, so a template can be made the
 * current one by its id alone. The constructor captures every state holder, repository and scope
 * that function needs, and each invocation forwards them unchanged together with the id. The
 * profile feedback pair is among them, of the same types that DismissProfileFeedbackAction hands
 * to dismissProfileFeedback.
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

/**
 * Most fields are MutableState holders, so setCurrentPricingTemplate receives the holders rather
 * than their values and is able to write to them. environment, drawerScope, the repositories,
 * defaultPricingTemplate and currentDestination are fixed at construction, and currentDestination
 * stays the destination seen at that time.
 */
internal class SetPricingTemplateAction(
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val operationSettings: MutableState<DriverOperationSettings>,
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
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>
) : (String) -> Unit {
    /**
     * No validation or lookup of templateId happens here; an empty or unknown id goes straight to
     * setCurrentPricingTemplate, which alone decides how to handle it.
     */
    override fun invoke(templateId: String) {
        // Arguments are passed by name, so their order here need not match that function's
        // parameter order.
        setCurrentPricingTemplate(
            environment = environment,
            drawerScope = drawerScope,
            pricingTemplates = pricingTemplates,
            driverAccount = driverAccount,
            pricingTemplate = pricingTemplate,
            backendRepository = backendRepository,
            operationSettings = operationSettings,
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
            profileFeedbackMessage = profileFeedbackMessage,
            profileFeedbackIsError = profileFeedbackIsError,
            templateId = templateId,
        )
    }
}
