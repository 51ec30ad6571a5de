/*
 * Adapts the template list's callback, which receives a whole BillingTemplate, to
 * SetPricingTemplateAction, which takes only a template id. Each call builds a fresh
 * SetPricingTemplateAction from the states and services captured at construction, then calls it
 * once with the chosen id. No action object is kept between taps. The MutableState holders are
 * shared, so the built action sees their values at the moment of the tap. currentDestination and
 * defaultPricingTemplate stay as they were when this wrapper was built.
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
 * The template list's "use this template" callback: it hands the chosen template's id to the built
 * SetPricingTemplateAction, which makes it current here and, with a backend session, there too;
 * a failure shows on the profile feedback line.
 */
internal class PricingTemplateSaveAction(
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
) : (BillingTemplate) -> Unit {
    /**
     * Only template.id is passed on. The other fields of this template object never reach
     * SetPricingTemplateAction, so edits held only in this instance are not carried over.
     */
    override fun invoke(template: BillingTemplate) {
        // A new SetPricingTemplateAction is built per tap and carries no state from earlier taps.
        // Because drawerScope is passed along, any work it launches there ends when that scope is
        // cancelled. profileFeedbackMessage and profileFeedbackIsError are the same holders the
        // profile page reads.
        SetPricingTemplateAction(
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
        )(template.id)
    }
}
