/*
 * Zero-argument callback that sends the driver to the grab hall. Construction captures the current
 * destination, the nav controller, the repositories, the context and the shared Compose states.
 * Invocation passes every one of them, unchanged, to navigateToDestination with
 * DriverDestination.GrabHall as the route. Any guard or state update on the way belongs to that
 * function, not to this class, which only fixes the target. The create-order and message-center
 * classes beside it differ only in that route.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * As a () -> Unit, an instance can be stored or handed to UI code as an ordinary lambda. State
 * fields are MutableState holders, so changes made to them after construction are still seen by
 * the callee. currentDestination, on the other hand, is the value read when the instance was
 * created and is not refreshed.
 */
internal class GrabHallNavigation(
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val driverAccountState: MutableState<DriverAccount>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGrantedState: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialogState: MutableState<Boolean>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val drawerReturnRouteState: MutableState<String?>,
    private val teamCreateOrderSubmissionModeState: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTargetState: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
) : () -> Unit {
    // Holds no state of its own between calls, so calling it twice issues two identical navigation
    // requests.
    override fun invoke() {
        // Named arguments keep the call correct regardless of parameter order. A new parameter on
        // navigateToDestination has to be threaded through this constructor and the two sibling
        // classes too.
        navigateToDestination(
            currentDestination = currentDestination,
            navController = navController,
            driverAccountState = driverAccountState,
            flowFeedbackNoticeState = flowFeedbackNoticeState,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrderState,
            serviceAutoMeterStateState = serviceAutoMeterStateState,
            diagnosticEventsState = diagnosticEventsState,
            crashRecordsState = crashRecordsState,
            context = context,
            serviceLocationPermissionGrantedState = serviceLocationPermissionGrantedState,
            showCreateOrderLocationPermissionDialogState = showCreateOrderLocationPermissionDialogState,
            pricingTemplatesState = pricingTemplatesState,
            pricingTemplateState = pricingTemplateState,
            drawerReturnRouteState = drawerReturnRouteState,
            teamCreateOrderSubmissionModeState = teamCreateOrderSubmissionModeState,
            teamCreateOrderDispatchTargetState = teamCreateOrderDispatchTargetState,
            serviceLocationSnapshotState = serviceLocationSnapshotState,
            lastResolvedLocationSnapshotState = lastResolvedLocationSnapshotState,
            lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshotState,
            createOrderEntryLocationSnapshotState = createOrderEntryLocationSnapshotState,
            pendingWechatCreateSessionState = pendingWechatCreateSessionState,
            destinationRoute = DriverDestination.GrabHall
        )
    }
}
