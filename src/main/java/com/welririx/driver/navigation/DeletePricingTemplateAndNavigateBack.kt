/*
 * Deletes a driver pricing template through a backend flow and then returns the UI to the previous
 * screen, packaged as a class whose suspend invoke can be stored and called later from a
 * coroutine. The class only holds its constructor arguments. Its invoke passes them all to a
 * private top-level function that runs two steps in order: first deleteDriverPricingTemplateFlow,
 * given fresh DeletePricingTemplateCallback and ApplyBootstrapPayloadCallback objects built over
 * the same state holders, then navigateBack over the navigation, drawer and settlement state. Both
 * callbacks share the template list, selected template and account holders, so their writes land
 * in the same Compose state.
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
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope

/**
 * Private so that callers go through the class, and suspend so it must run in a coroutine. Nothing
 * is returned, so callers learn the outcome only through the state holders that it and its callees
 * update.
 */
private suspend fun deletePricingTemplateAndNavigateBack(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    resolvedTemplateId: String,
    driverAccountState: MutableState<DriverAccount>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    operationSettingsState: MutableState<DriverOperationSettings>,
    pricingTemplateState: MutableState<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    hydratedSessionKeyState: MutableState<String?>,
    failedHydrationSessionKeyState: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    drawerState: DrawerState,
    drawerScope: CoroutineScope,
    navController: NavHostController,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    settlementSubmittingState: MutableState<Boolean>,
    settlementFeesStepVisibleState: MutableState<Boolean>,
    settlementBackToCollectionRequestTokenState: MutableIntState,
    settlementEntrySubmittingState: MutableState<Boolean>,
    settlementReturningHomeState: MutableState<Boolean>,
    workbenchMapInstanceKeyState: MutableState<Long>,
    drawerReturnRouteState: MutableState<String?>,
) {
    // account, pricingTemplates and operationSettings are read with .value at this moment and
    // passed as snapshots, while the callbacks receive the holders themselves, so anything the
    // callbacks write later goes to live state rather than to those snapshots. The flow is handed
    // the local-delete callback and the bootstrap callback and decides for itself whether and when
    // to call them; new callback objects are built on every run.
    deleteDriverPricingTemplateFlow(
        environment = environment,
        backendRepository = backendRepository,
        account = driverAccountState.value,
        templateId = resolvedTemplateId,
        pricingTemplates = pricingTemplatesState.value,
        operationSettings = operationSettingsState.value,
        onDeleteLocalTemplate = DeletePricingTemplateCallback(
            pricingTemplatesState = pricingTemplatesState,
            driverAccountState = driverAccountState,
            pricingTemplateState = pricingTemplateState,
        ),
        onApplyBootstrapPayload = ApplyBootstrapPayloadCallback(
            defaultPricingTemplate = defaultPricingTemplate,
            driverAccountState = driverAccountState,
            pricingTemplatesState = pricingTemplatesState,
            pricingTemplateState = pricingTemplateState,
            operationSettingsState = operationSettingsState,
            hydratedSessionKeyState = hydratedSessionKeyState,
            failedHydrationSessionKeyState = failedHydrationSessionKeyState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
        ),
    )
    // Runs only after deleteDriverPricingTemplateFlow has returned; if that call throws, the
    // exception leaves this function, navigateBack is skipped and the screen stays where it is. No
    // result from the flow is checked, so any normal return leads here. currentDestination is the
    // same value, captured at construction, that the bootstrap callback received, not a fresh read
    // of the controller.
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
        drawerReturnRoute = drawerReturnRouteState,
    )
}

/**
 * Holds exactly the arguments of the private function, one field each, captured once at
 * construction. resolvedTemplateId fixes which template this instance deletes. The state holders
 * are shared with the composition, so an instance built earlier still writes into current state,
 * while plain values such as currentDestination and defaultPricingTemplate stay as they were when
 * it was created.
 */
internal class DeletePricingTemplateAndNavigateBack(
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val resolvedTemplateId: String,
    private val driverAccountState: MutableState<DriverAccount>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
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
) {
    // Declared as a suspend operator so an instance can be called like a function, as instance(),
    // but only from a coroutine or another suspend function. Calling it twice repeats both the
    // backend delete and the navigation with the same template id.
    suspend operator fun invoke() {
        // Every field is forwarded by name with no change, so adding a parameter means updating
        // the field list, this call and the private function's signature together.
        deletePricingTemplateAndNavigateBack(
            environment = environment,
            backendRepository = backendRepository,
            resolvedTemplateId = resolvedTemplateId,
            driverAccountState = driverAccountState,
            pricingTemplatesState = pricingTemplatesState,
            operationSettingsState = operationSettingsState,
            pricingTemplateState = pricingTemplateState,
            defaultPricingTemplate = defaultPricingTemplate,
            hydratedSessionKeyState = hydratedSessionKeyState,
            failedHydrationSessionKeyState = failedHydrationSessionKeyState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
            drawerState = drawerState,
            drawerScope = drawerScope,
            navController = navController,
            selectedOrderItemState = selectedOrderItemState,
            selectedOrderDetailState = selectedOrderDetailState,
            selectedOrderTrackState = selectedOrderTrackState,
            settlementSubmittingState = settlementSubmittingState,
            settlementFeesStepVisibleState = settlementFeesStepVisibleState,
            settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestTokenState,
            settlementEntrySubmittingState = settlementEntrySubmittingState,
            settlementReturningHomeState = settlementReturningHomeState,
            workbenchMapInstanceKeyState = workbenchMapInstanceKeyState,
            drawerReturnRouteState = drawerReturnRouteState,
        )
    }
}
