/*
 * Bundles the state holders and services needed to apply a backend bootstrap payload into one
 * object that can be passed wherever a (DriverBootstrapPayload) -> Unit function is expected. The
 * constructor captures everything once. Each invoke call hands those same holders, together with
 * the payload it receives, to applyBootstrapPayload, which does the actual work.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * The MutableState fields are passed as holders rather than values, so whatever
 * applyBootstrapPayload writes into them is seen by every other reader of the same holders. By
 * contrast, currentDestination is a plain value fixed at construction, so an instance built before
 * a navigation change still carries the older destination.
 */
internal class ApplyBootstrapPayloadCallback(
    private val defaultPricingTemplate: BillingTemplate,
    private val driverAccountState: MutableState<DriverAccount>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
) : (DriverBootstrapPayload) -> Unit {
    /**
     * Can run any number of times; each call uses the same captured holders, and only the payload
     * varies between calls.
     */
    override fun invoke(payload: DriverBootstrapPayload) {
        // Every field is forwarded unchanged by name; no state is read or written here before the
        // call.
        applyBootstrapPayload(
            defaultPricingTemplate = defaultPricingTemplate,
            driverAccount = driverAccountState,
            pricingTemplates = pricingTemplatesState,
            pricingTemplate = pricingTemplateState,
            operationSettings = operationSettingsState,
            hydratedSessionKey = hydratedSessionKeyState,
            failedHydrationSessionKey = failedHydrationSessionKeyState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            payload = payload,
        )
    }
}
