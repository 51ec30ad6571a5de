/*
 * A suspend wrapper that hands every holder to NavigateAfterDrawerCloseLambda and invokes the
 * lambda at once, so the object built here lives only for this one call. Because the call runs in
 * a suspend function, the closing of the drawer and the navigation that follows can wait on each
 * other inside the lambda rather than in the caller. The page-entry rules (pending WeChat order,
 * location permission, entry snapshot) are applied by that lambda, so they are not repeated here.
 * Compared with the team-dispatch entry, this path also carries drawerReturnRoute.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.material3.DrawerState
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
 * A page picked in the drawer: the drawer closes, then the page opens with the checks an
 * order-taking page needs (see [NavigateAfterDrawerCloseLambda]).
 */
internal suspend fun openDestinationFromDrawer(
    drawerState: DrawerState,
    destination: DriverDestination,
    currentDestination: NavDestination?,
    navController: NavHostController,
    driverAccount: MutableState<DriverAccount>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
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
    drawerReturnRoute: MutableState<String?>,
    teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
) {
    // Each holder is passed under the matching "…Delegate" name. Several holders share a type: the
    // four location snapshots, and the two Boolean flags for permission and dialog. Swapping two
    // of them would still compile, so each name must stay paired with its own holder when
    // parameters are added or reordered.
    NavigateAfterDrawerCloseLambda(
        drawerState = drawerState,
        destination = destination,
        currentDestination = currentDestination,
        navController = navController,
        driverAccountDelegate = driverAccount,
        flowFeedbackNoticeDelegate = flowFeedbackNotice,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrderDelegate = activeOrder,
        serviceAutoMeterStateDelegate = serviceAutoMeterState,
        diagnosticEventsDelegate = diagnosticEvents,
        crashRecordsDelegate = crashRecords,
        context = context,
        serviceLocationPermissionGrantedDelegate = serviceLocationPermissionGranted,
        showCreateOrderLocationPermissionDialogDelegate = showCreateOrderLocationPermissionDialog,
        pricingTemplatesDelegate = pricingTemplates,
        pricingTemplateDelegate = pricingTemplate,
        drawerReturnRouteDelegate = drawerReturnRoute,
        teamCreateOrderSubmissionModeDelegate = teamCreateOrderSubmissionMode,
        teamCreateOrderDispatchTargetDelegate = teamCreateOrderDispatchTarget,
        serviceLocationSnapshotDelegate = serviceLocationSnapshot,
        lastResolvedLocationSnapshotDelegate = lastResolvedLocationSnapshot,
        lastSuccessfulLocationSnapshotDelegate = lastSuccessfulLocationSnapshot,
        createOrderEntryLocationSnapshotDelegate = createOrderEntryLocationSnapshot,
        pendingWechatCreateSessionDelegate = pendingWechatCreateSession,
    )()
}
