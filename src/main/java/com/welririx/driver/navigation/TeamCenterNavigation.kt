/*
 * Bundles everything the shared navigateToDestination helper needs into a no-argument callback
 * that sends the driver to the team center. Most inputs are Compose MutableState holders, which
 * are read whenever the callback runs. The current destination is the exception: it is a plain
 * value fixed when the object is built. Account, order, diagnostics, pricing, location and
 * create-order state pass through untouched. Any routing, feedback or state changes happen inside
 * navigateToDestination.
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
 * Because currentDestination is captured at construction, an instance built for one screen keeps
 * reporting that screen even after the back stack changes. Rebuild the object when the destination
 * changes if the helper must see the live value.
 */
internal class TeamCenterNavigation(
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val drawerReturnRoute: MutableState<String?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>
) : () -> Unit {
    // Each constructor field is forwarded to the parameter of the same meaning; the helper's names
    // add a State suffix, which is why the auto-meter state becomes serviceAutoMeterStateState.
    // Only the route is fixed here, as DriverDestination.TeamCenter. To reuse this for another
    // screen, change that one argument rather than adding a second state plumbing path.
    override fun invoke() = navigateToDestination(
        currentDestination = currentDestination,
        navController = navController,
        driverAccountState = driverAccount,
        flowFeedbackNoticeState = flowFeedbackNotice,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrderState = activeOrder,
        serviceAutoMeterStateState = serviceAutoMeterState,
        diagnosticEventsState = diagnosticEvents,
        crashRecordsState = crashRecords,
        context = context,
        serviceLocationPermissionGrantedState = serviceLocationPermissionGranted,
        showCreateOrderLocationPermissionDialogState = showCreateOrderLocationPermissionDialog,
        pricingTemplatesState = pricingTemplates,
        pricingTemplateState = pricingTemplate,
        drawerReturnRouteState = drawerReturnRoute,
        teamCreateOrderSubmissionModeState = teamCreateOrderSubmissionMode,
        teamCreateOrderDispatchTargetState = teamCreateOrderDispatchTarget,
        serviceLocationSnapshotState = serviceLocationSnapshot,
        lastResolvedLocationSnapshotState = lastResolvedLocationSnapshot,
        lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshot,
        createOrderEntryLocationSnapshotState = createOrderEntryLocationSnapshot,
        pendingWechatCreateSessionState = pendingWechatCreateSession,
        destinationRoute = DriverDestination.TeamCenter
    )
}
