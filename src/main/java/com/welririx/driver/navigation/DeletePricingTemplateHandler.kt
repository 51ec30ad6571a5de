/*
 * Deletes a driver pricing template in the background when called with its id. Each call launches
 * a coroutine in the drawer scope that runs deleteDriverPricingTemplateFlow with the current
 * account, template list and operation settings, plus two callbacks. The callbacks receive the
 * MutableState holders themselves, not their values, so whatever they write lands in the same
 * Compose state the screen reads.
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
 * Implementing (String) -> Unit lets an instance be handed straight to UI code as the per-template
 * delete callback; the constructor only stores the shared state and dependencies.
 */
internal class DeletePricingTemplateHandler(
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
) : (String) -> Unit {
    /**
     * Returns at once without waiting for the deletion; two quick calls start two independent
     * coroutines with no ordering between them.
     */
    override fun invoke(templateId: String) {
        // The coroutine's lifetime follows drawerScope, so cancelling that scope also abandons a
        // deletion still in progress.
        drawerScope.launch {
            // The .value reads run when the coroutine starts, not when invoke is called, and are
            // plain snapshots; the second callback forwards the flow's response to
            // applyBootstrapPayload together with every state holder it may rewrite.
            deleteDriverPricingTemplateFlow(
                environment,
                backendRepository,
                driverAccount.value,
                templateId,
                pricingTemplates.value,
                operationSettings.value,
                {
                    // The argument the flow supplies is passed on as the last parameter, alongside
                    // the list, account and selected-template holders.
                    deletePricingTemplate(
                        pricingTemplates,
                        driverAccount,
                        pricingTemplate,
                        it,
                    )
                },
                { response ->
                    applyBootstrapPayload(
                        defaultPricingTemplate,
                        driverAccount,
                        pricingTemplates,
                        pricingTemplate,
                        operationSettings,
                        hydratedSessionKey,
                        failedHydrationSessionKey,
                        currentDestination,
                        diagnosticsRepository,
                        orderLifecycleTraceRepository,
                        activeOrder,
                        serviceAutoMeterState,
                        diagnosticEvents,
                        crashRecords,
                        response,
                    )
                },
            )
        }
    }
}
