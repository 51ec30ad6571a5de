/*
 * Saves a driver's pricing settings and then leaves the settings screen, exposed as a function
 * object so it can be passed wherever a (submission, template) callback is expected. Each call
 * starts one coroutine in the drawer scope that first runs the pricing persistence flow and then
 * the back navigation, strictly in that order. The two steps share the Compose state holders given
 * to the constructor. The persistence callbacks write into them, and the navigation step reads and
 * resets them. Because both steps run in one coroutine, an exception from the persistence flow
 * ends the coroutine before navigation is reached.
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
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.pricing.PricingSettingsSubmission
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Persists the submitted pricing settings, then navigates back from the settings screen.
internal class PricingSettingsSubmitHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val navController: NavHostController,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val settlementSubmittingState: MutableState<Boolean>,
    private val settlementFeesStepVisibleState: MutableState<Boolean>,
    private val settlementBackToCollectionRequestTokenState: MutableIntState,
    private val settlementEntrySubmittingState: MutableState<Boolean>,
    private val settlementReturningHomeState: MutableState<Boolean>,
    private val workbenchMapInstanceKeyState: MutableState<Long>,
    private val drawerReturnRouteState: MutableState<String?>,
) : (PricingSettingsSubmission, BillingTemplate?) -> Unit {
    // Returns as soon as the coroutine is launched, so callers get no result and cannot tell when
    // saving or navigation has finished. The optional template is forwarded unchanged as the
    // existing template, and any handling of null is left to the persistence flow.
    override fun invoke(
        submission: PricingSettingsSubmission,
        pricingTemplate: BillingTemplate?
    ) {
        // The launched Job is not kept, so a single submission cannot be awaited or cancelled on
        // its own. Cancelling the drawer scope stops both steps, and a second call made before the
        // first finishes starts another independent coroutine.
        drawerScope.launch {
            // The account and template list are read from their state holders when the coroutine
            // body starts. Changes made to them after that point are not seen by this call. The
            // callbacks, by contrast, receive the holders themselves, so anything they save lands
            // in the shared UI state that the rest of the screen observes. The bootstrap lambda
            // forwards each payload together with the default template, the session-key holders,
            // the diagnostics repositories and the destination that was captured when this handler
            // was built.
            persistDriverPricingTemplateFlow(
                environment = environment,
                backendRepository = backendRepository,
                account = driverAccountState.value,
                existingTemplate = pricingTemplate,
                submission = submission,
                pricingTemplates = pricingTemplatesState.value,
                onSaveLocalTemplate = PricingTemplateSaver(pricingTemplatesState, pricingTemplateState),
                onUpdateOperationSettings = OperationSettingsSetter(operationSettingsState),
                onApplyBootstrapPayload = { payload ->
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
                        serviceAutoMeterState = serviceAutoMeterStateState,
                        diagnosticEvents = diagnosticEventsState,
                        crashRecords = crashRecordsState,
                        payload = payload
                    )
                }
            )
            // Runs only after the persistence call has returned, so leaving the screen always
            // follows the save attempt and never races it. The drawer scope is passed along so
            // navigateBack can launch its own work, such as closing the drawer. The order,
            // settlement and map holders are handed over so that step can reset them as part of
            // going back.
            navigateBack(
                drawerState = drawerState,
                drawerScope = drawerScope,
                currentDestination = currentDestination,
                navController = navController,
                selectedOrderItem = selectedOrderItemState,
                selectedOrderDetail = selectedOrderDetailState,
                selectedOrderTrack = selectedOrderTrackState,
                settlementSubmitting = settlementSubmittingState,
                settlementFeesStepVisible = settlementFeesStepVisibleState,
                settlementBackToCollectionRequestToken = settlementBackToCollectionRequestTokenState,
                activeOrder = activeOrderState,
                settlementEntrySubmitting = settlementEntrySubmittingState,
                settlementReturningHome = settlementReturningHomeState,
                workbenchMapInstanceKey = workbenchMapInstanceKeyState,
                drawerReturnRoute = drawerReturnRouteState
            )
        }
    }
}
