/*
 * Two guards run before any state is written, so an early return leaves the submission mode, the
 * dispatch target and the entry snapshot exactly as they were. Only when both pass are the three
 * team-dispatch holders set, an Info entry logged and the create page opened. Nothing about the
 * dispatch goes into the route, which is the plain CreateOrder route, so the create page gets the
 * mode, target and starting place only through these shared holders, and they must be written
 * before the navigate call.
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Opens the create page as a team dispatch: to the order pool, or assigned to [targetDriver]. The
 * same entry rules as the create page from the drawer hold: a WeChat order still waiting to be
 * created is shown instead of a second form, and without the location permission the driver is
 * asked for it first. The place the form starts from is the latest fix known.
 */
internal fun navigateToTeamCreateDispatch(
    navController: NavHostController,
    driverAccount: MutableState<DriverAccount>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    context: Context,
    serviceLocationPermissionGranted: MutableState<Boolean>,
    showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    submissionMode: CreateOrderSubmissionMode,
    targetDriver: CreateOrderTeamDispatchTarget? = null,
) {
    // The pending WeChat order is checked before the permission, so it is shown even when location
    // permission is missing; the single-top options keep repeated taps from stacking copies of
    // that page.
    if (pendingWechatCreateSession.value != null) {
        navController.navigate(DriverDestination.CreateOrderWechatPending.route, WechatPendingSingleTopNavOptions)
        return
    }
    // Only the dialog is raised and the call returns; nothing here resumes the dispatch after the
    // permission is granted.
    if (!serviceLocationPermissionGranted.value) {
        showCreateOrderLocationPermissionDialog.value = true
        return
    }
    // Both holders are written on every entry. For example, after a dispatch to one driver, a
    // later pool dispatch passes a null target, which clears the old driver instead of leaving it
    // on the form.
    teamCreateOrderSubmissionMode.value = submissionMode
    teamCreateOrderDispatchTarget.value = targetDriver
    // The first non-null snapshot wins: the live service fix, then the last resolved one, then the
    // last successful one; when all three are null the form starts with no place.
    createOrderEntryLocationSnapshot.value = serviceLocationSnapshot.value
        ?: lastResolvedLocationSnapshot.value
        ?: lastSuccessfulLocationSnapshot.value
    // The detail is the mode's label, followed by "：" and the driver's name only when a target is
    // given; a pool dispatch logs the label alone.
    logDiagnostic(
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        level = DriverDiagnosticLevel.Info,
        title = "团队派单",
        detail = "${submissionMode.label}${targetDriver?.let { "：${it.driverName}" }.orEmpty()}",
    )
    // The navigation comes last, so the page reads holders that are already set when it opens.
    navController.navigate(DriverDestination.CreateOrder.route, CreateOrderSingleTopNavOptions)
}
