/*
 * Renders the pricing-template detail destination. It reads the template id and mode from the
 * back-stack arguments, shows the current template list, selection and operation settings from
 * shared Compose states, and wires saving and deleting back into those same states. Saving goes
 * through a PricingSettingsSubmitHandler created during composition. Deleting launches
 * DeletePricingTemplateAndNavigateBack in the drawer scope. The class keeps no state of its own:
 * every field is a reference handed in by the navigation host, so anything either callback changes
 * reaches the rest of the app only through the shared MutableState objects.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.OrderListItemUi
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
import com.welririx.driver.pricing.domain.BillingTemplateMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Only pricingTemplates, pricingTemplate and operationSettings are read here, by their current
 * value, for display. The other parameters are passed straight through to the save and delete
 * handlers. currentDestination is a plain value captured when this object is built. Both handlers
 * therefore see the destination from construction time, not from when they later run.
 */
internal class PricingTemplateDetailEntry(
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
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
) {
    // The three .value reads during composition subscribe this call to those states, so a change
    // to any of them recomposes the screen. On each such pass a new PricingSettingsSubmitHandler
    // and a new onDelete lambda are created, but they hold the same state references. As a result,
    // no handler instance carries data of its own across recompositions. The scope parameter is
    // not read in the body.
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing templateId argument is passed on as an empty string rather than null. mode
        // must equal a BillingTemplateMode entry name exactly, including case; a missing or
        // unknown value gives null. onDelete receives a template id and goes to
        // DeletePricingTemplateAndNavigateBack, which deletes it, takes over the refreshed list and
        // pops this screen. Both constructors are called with named arguments, so their different
        // parameter order has no effect.
        DriverPricingTemplateDetailRouteContent(
            templateId = backStackEntry.arguments?.getString("templateId").orEmpty(),
            mode = backStackEntry.arguments?.getString("mode")?.let { modeId ->
                BillingTemplateMode.entries.firstOrNull { mode -> mode.name == modeId }
            },
            pricingTemplates = pricingTemplates.value,
            currentTemplate = pricingTemplate.value,
            operationSettings = operationSettings.value,
            onSave = PricingSettingsSubmitHandler(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                driverAccountState = driverAccount,
                pricingTemplatesState = pricingTemplates,
                pricingTemplateState = pricingTemplate,
                operationSettingsState = operationSettings,
                defaultPricingTemplate = defaultPricingTemplate,
                hydratedSessionKeyState = hydratedSessionKey,
                failedHydrationSessionKeyState = failedHydrationSessionKey,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrderState = activeOrder,
                serviceAutoMeterStateState = serviceAutoMeterState,
                diagnosticEventsState = diagnosticEvents,
                crashRecordsState = crashRecords,
                drawerState = drawerState,
                navController = navController,
                selectedOrderItemState = selectedOrderItem,
                selectedOrderDetailState = selectedOrderDetail,
                selectedOrderTrackState = selectedOrderTrack,
                settlementSubmittingState = settlementSubmitting,
                settlementFeesStepVisibleState = settlementFeesStepVisible,
                settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestToken,
                settlementEntrySubmittingState = settlementEntrySubmitting,
                settlementReturningHomeState = settlementReturningHome,
                workbenchMapInstanceKeyState = workbenchMapInstanceKey,
                drawerReturnRouteState = drawerReturnRoute
            ),
            onDelete = { resolvedTemplateId ->
                drawerScope.launch {
                // The delete handler is built inside the launched coroutine and then run by the
                // trailing (). Without those parentheses the object would be created and nothing
                // would happen. The launch uses drawerScope, not a scope tied to this composable,
                // so the deletion belongs to drawerScope's lifetime. That matters because the work
                // ends by popping this very screen. drawerScope is also handed to the handler
                // itself, separately from this launch.
                DeletePricingTemplateAndNavigateBack(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                resolvedTemplateId = resolvedTemplateId,
                driverAccountState = driverAccount,
                pricingTemplatesState = pricingTemplates,
                operationSettingsState = operationSettings,
                pricingTemplateState = pricingTemplate,
                defaultPricingTemplate = defaultPricingTemplate,
                hydratedSessionKeyState = hydratedSessionKey,
                failedHydrationSessionKeyState = failedHydrationSessionKey,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrderState = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEventsState = diagnosticEvents,
                crashRecordsState = crashRecords,
                drawerState = drawerState,
                navController = navController,
                selectedOrderItemState = selectedOrderItem,
                selectedOrderDetailState = selectedOrderDetail,
                selectedOrderTrackState = selectedOrderTrack,
                settlementSubmittingState = settlementSubmitting,
                settlementFeesStepVisibleState = settlementFeesStepVisible,
                settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestToken,
                settlementEntrySubmittingState = settlementEntrySubmitting,
                settlementReturningHomeState = settlementReturningHome,
                workbenchMapInstanceKeyState = workbenchMapInstanceKey,
                drawerReturnRouteState = drawerReturnRoute
            )()
                }
            }
        )
    }
}
