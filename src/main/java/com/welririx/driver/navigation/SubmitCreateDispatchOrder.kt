/*
 * Drives one create-order submission from the driver UI: a shared submitting flag is raised, the
 * request, account, pricing templates and a map-config resolver go to
 * submitDriverCreateDispatchFlow, and its result picks one of three branches. Submitted resets
 * team dispatch state, reloads pending dispatch orders and nearby drivers, then opens the dispatch
 * center. Mock prepends the returned order locally instead of reloading, and Failed shows feedback
 * without navigating. All state lives in caller-owned Compose holders that this suspend function
 * writes directly.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateDispatchOrderRequest
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Submits a create-dispatch-order request and, on success, opens the dispatch center on the "Mine" tab.
 * The submitting flag is always cleared when the submission ends.
 */
suspend fun submitCreateDispatchOrder(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    submission: CreateDispatchOrderRequest,
    navController: NavHostController,
    createOrderSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    context: Context,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    dispatchCenterInitialTabName: MutableState<String?>,
    dispatchCenterEntryToken: MutableIntState,
    walletFeedbackMessage: MutableState<String?>,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    dispatchDriversLoading: MutableState<Boolean>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // Raised before the try so the finally block that clears it covers every way out, including an
    // exception or cancellation thrown by the flow.
    createOrderSubmitting.value = true
    try {
        // The map keys are looked up when the flow sends the order, not when the submission
        // starts.
        when (
            val result =
                submitDriverCreateDispatchFlow(
                    environment = environment,
                    backendRepository = backendRepository,
                    account = driverAccount.value,
                    submission = submission,
                    pricingTemplates = pricingTemplates.value,
                    fallbackTemplate = pricingTemplate.value,
                    resolveMapConfig = WechatSessionMapConfig(context, environment, backendMapConfig),
                ) ) {
            // Submitted carries no order, so this branch reloads the list from the backend rather
            // than editing it locally.
            DriverCreateDispatchFlowResult.Submitted -> {
                // Resetting to Direct and clearing the team target means the next create-order
                // form does not inherit team dispatch choices from this one.
                teamCreateOrderSubmissionMode.value = CreateOrderSubmissionMode.Direct
                teamCreateOrderDispatchTarget.value = null
                walletFeedbackMessage.value = null
                // Refresh failures are ignored; the dispatch center is opened either way.
                runCatching {
                    // Loads with the Pending filter; both refreshes share one runCatching, so if
                    // this call throws, the nearby-driver refresh below is skipped as well.
                    refreshMyDispatchOrdersFromBackend(
                        environment = environment,
                        backendRepository = backendRepository,
                        myDispatchStatusFilter = myDispatchStatusFilter,
                        driverAccount = driverAccount,
                        myDispatchOrders = myDispatchOrders,
                        statusFilter = DispatchOrderStatus.Pending,
                    )
                    // Reached only when the order refresh returned without throwing.
                    refreshDispatchNearbyDrivers(
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        dispatchNearbyDrivers = dispatchNearbyDrivers,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        dispatchDriversLoading = dispatchDriversLoading,
                    )
                }
                // The dispatch center receives its starting tab through this shared state, not
                // through the route.
                dispatchCenterInitialTabName.value = "Mine"
                // The token changes on every successful entry, e.g. 3 becomes 4, so a dispatch
                // center that is already showing can notice a new entry even though
                // launchSingleTop keeps the same destination.
                dispatchCenterEntryToken.intValue = dispatchCenterEntryToken.intValue + 1
                navController.navigate(DriverDestination.DispatchCenter.route) {
                    // Prevents a second copy of the dispatch center from being stacked when it is
                    // already at the top of the back stack.
                    launchSingleTop = true
                }
            }
            is DriverCreateDispatchFlowResult.Failed -> {
                // The failure branch leaves the user on the current screen; the result's message
                // is shown under a fixed title, and the diagnostics, trace and order state are
                // handed to showFlowFeedback along with it.
                showFlowFeedback(
                    flowFeedbackNotice = flowFeedbackNotice,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrder,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
                    message = result.message,
                    title = "\u6d3e\u5355\u521b\u5efa\u5931\u8d25",
                )
            }

            is DriverCreateDispatchFlowResult.Mock -> {
                // Same reset as the Submitted branch, so both success kinds leave the create-order
                // form in direct mode with no team target.
                teamCreateOrderSubmissionMode.value = CreateOrderSubmissionMode.Direct
                teamCreateOrderDispatchTarget.value = null
                // Set directly because no backend refresh runs on this path to apply the Pending
                // filter.
                myDispatchStatusFilter.value = DispatchOrderStatus.Pending
                // The new order goes first, e.g. with two orders already listed the result holds
                // three with the mock order at index 0.
                myDispatchOrders.value =
                    listOf(result.order) + myDispatchOrders.value
                // Same entry steps as the Submitted branch: Mine tab, a bumped token, then
                // single-top navigation.
                dispatchCenterInitialTabName.value = "Mine"
                dispatchCenterEntryToken.intValue = dispatchCenterEntryToken.intValue + 1
                navController.navigate(DriverDestination.DispatchCenter.route) {
                    launchSingleTop = true
                }
            }
        }
    } finally {
        // Runs after navigation, after feedback, or when the flow throws, so the submitting flag
        // never stays true once this function returns.
        createOrderSubmitting.value = false
    }
}
