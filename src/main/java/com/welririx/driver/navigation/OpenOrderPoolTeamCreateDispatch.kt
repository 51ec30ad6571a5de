/*
 * Bundles the navigation controller, account, diagnostics, location, pricing and team-dispatch
 * state into a no-argument callback that opens team order creation in OrderPool mode. Each
 * captured value is passed through unchanged to navigateToTeamCreateDispatch, so the callback
 * holds no logic and keeps no state of its own. The shared MutableState holders are stored by
 * reference, so the callee works on the same holders the caller owns. No target driver argument is
 * given on this path, unlike the assign-driver path.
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
 * currentDestination is captured as a plain value when the callback is built, so each invocation
 * forwards the destination from construction time, not the one current when the callback runs.
 */
internal class OpenOrderPoolTeamCreateDispatch(
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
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
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
) : () -> Unit {
    // Takes no arguments, so it can be used directly wherever a () -> Unit handler is expected.
    // Each call repeats the same navigation request with whatever the state holders contain at
    // that moment.
    override fun invoke() {
        // The submission mode is given as an explicit argument, separate from the
        // teamCreateOrderSubmissionMode holder that is also passed. It is the only value this
        // class adds beyond its constructor fields.
        navigateToTeamCreateDispatch(
            navController = navController,
            driverAccount = driverAccount,
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            context = context,
            serviceLocationPermissionGranted = serviceLocationPermissionGranted,
            showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            pendingWechatCreateSession = pendingWechatCreateSession,
            teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
            teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
            serviceLocationSnapshot = serviceLocationSnapshot,
            lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
            createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
            submissionMode = CreateOrderSubmissionMode.OrderPool,
        )
    }
}
