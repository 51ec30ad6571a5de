/*
 * Zero-argument callback whose only job is to request navigation to
 * DriverDestination.MessageCenter. The constructor takes the full set of inputs
 * navigateToDestination needs: the current destination, the nav controller, the diagnostics and
 * lifecycle-trace repositories, the context and many shared Compose states. When invoked, it
 * forwards them all unchanged with the message-center route added. Whatever that function checks
 * or updates happens there. The sibling create-order and grab-hall classes differ from this one
 * only in the route they pass.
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
 * Being a () -> Unit, an instance fits any slot that takes a no-argument callback. Fields of
 * MutableState type share live state with the caller, so the callee works on current values.
 * currentDestination is captured once at construction, so the callee only sees a later destination
 * through a newly built instance.
 */
internal class MessageCenterNavigation(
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
    // Nothing is cached or toggled between calls; every invocation forwards the same captured
    // arguments.
    override fun invoke() {
        // Named arguments make the order here independent of the callee's parameter list. A
        // parameter added to navigateToDestination must be added to this class and to both
        // siblings.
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
            destinationRoute = DriverDestination.MessageCenter
        )
    }
}
