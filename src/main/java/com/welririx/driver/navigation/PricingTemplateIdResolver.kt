/*
 * Picks which billing template becomes current once a template id has been resolved, then leaves
 * the screen. Invoking the object launches one coroutine in the drawer scope. That coroutine calls
 * refreshPricingTemplates with all the shared states, chooses a non-pending template from the list
 * that results, writes it to pricingTemplate and pops the back stack. The order is what makes it
 * work: the choice reads pricingTemplates and pricingTemplate only after the refresh call, so it
 * is made against the refreshed values, not those the screen showed.
 */
package com.welririx.driver.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.isPendingBillingTemplate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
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
 * Apart from the pass-through to refreshPricingTemplates, the resolver itself writes only
 * pricingTemplate and calls navController. The remaining states are carried so the refresh can
 * receive them.
 */
internal class PricingTemplateIdResolver(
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
    private val drawerState: DrawerState,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>
) : (String) -> Unit {
    // Returns at once, because all the work happens later in the launched coroutine. Callers
    // cannot rely on pricingTemplate having changed when invoke returns. Two calls start two
    // independent refresh, select and pop sequences, and each pops once.
    override fun invoke(resolvedTemplateId: String) {
        // The sequence lives in drawerScope, not in the caller's scope. If that scope is
        // cancelled, the remaining steps of this block are not guaranteed to run.
        drawerScope.launch {
                // Example of the lookup that follows this call. Take a refreshed list [A pending,
                // B, C], with C as the current template after the refresh. With resolvedTemplateId
                // A, A is rejected as pending, so C is kept. With an unknown id and a pending
                // current template, B is chosen as the first usable one. With an empty or
                // all-pending list, defaultPricingTemplate is used.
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
                    drawerState = drawerState,
                    drawerScope = drawerScope,
                    navController = navController,
                    selectedOrderItem = selectedOrderItem,
                    selectedOrderDetail = selectedOrderDetail,
                    selectedOrderTrack = selectedOrderTrack,
                    settlementSubmitting = settlementSubmitting,
                    settlementFeesStepVisible = settlementFeesStepVisible,
                    settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                    settlementEntrySubmitting = settlementEntrySubmitting,
                    settlementReturningHome = settlementReturningHome,
                    workbenchMapInstanceKey = workbenchMapInstanceKey,
                    drawerReturnRoute = drawerReturnRoute
                )
                // Prefer the resolved template, then the default one, then any usable template.
                pricingTemplate.value = pricingTemplates.value.firstOrNull { it.id == resolvedTemplateId }
                    ?.takeIf { template ->
                        !template.isPendingBillingTemplate()
                    }
                    // The default is the backend's current selection, which the refresh has just put
                    // in pricingTemplate; a pending placeholder is never usable.
                    ?: pricingTemplates.value.firstOrNull { template ->
                        template.id == pricingTemplate.value.id &&
                            !template.isPendingBillingTemplate()
                    }
                    ?: pricingTemplates.value.firstOrNull { template ->
                        !template.isPendingBillingTemplate()
                    }
                    ?: defaultPricingTemplate
                // Runs only after pricingTemplate is set, so the screen returned to sees the new
                // selection when it next composes. popBackStack removes one entry and returns
                // false if there is nothing to pop. That result is not checked here.
                navController.popBackStack()
            }
    }
}
