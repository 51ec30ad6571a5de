/*
 * Closes the drawer and then navigates to one driver destination by handing navigateToDestination
 * the nav controller, the repositories, the context and every shared Compose state holder passed
 * in. The class stores only references and adds no logic of its own: each argument is forwarded in
 * a single call, with service authentication always required. Because invoke suspends, it runs
 * inside a coroutine, and the drawer close completes before the navigation call begins.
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
 * Each MutableState is the caller's own instance, passed on unchanged, so a write made through it
 * during navigation is visible wherever that state is observed. Both destination and
 * currentDestination are fixed at construction, so each target needs its own instance.
 */
internal class NavigateAfterDrawerCloseLambda(
    private val drawerState: DrawerState,
    private val destination: DriverDestination,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val driverAccountDelegate: MutableState<DriverAccount>,
    private val flowFeedbackNoticeDelegate: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderDelegate: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateDelegate: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsDelegate: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsDelegate: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGrantedDelegate: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialogDelegate: MutableState<Boolean>,
    private val pricingTemplatesDelegate: MutableState<List<BillingTemplate>>,
    private val pricingTemplateDelegate: MutableState<BillingTemplate>,
    private val drawerReturnRouteDelegate: MutableState<String?>,
    private val teamCreateOrderSubmissionModeDelegate: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTargetDelegate: MutableState<CreateOrderTeamDispatchTarget?>,
    private val serviceLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val lastResolvedLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSessionDelegate: MutableState<PendingWechatCreateOrderSession?>,
) {
    // This function suspends, so it must be called from a coroutine; cancelling the caller's scope
    // also cancels the pending navigation.
    suspend operator fun invoke() {
        // DrawerState.close suspends until the drawer has finished closing and throws if the
        // coroutine is cancelled meanwhile, so the navigation below is skipped rather than run
        // behind a half-closed drawer.
        drawerState.close()
        // currentDestination is the value captured when this object was built, not one re-read
        // after the drawer closed. requireServiceAuth is fixed to true for every navigation
        // started from here.
        navigateToDestination(
            destinationRoute = destination,
            currentDestination = currentDestination,
            navController = navController,
            driverAccountState = driverAccountDelegate,
            flowFeedbackNoticeState = flowFeedbackNoticeDelegate,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrderDelegate,
            serviceAutoMeterStateState = serviceAutoMeterStateDelegate,
            diagnosticEventsState = diagnosticEventsDelegate,
            crashRecordsState = crashRecordsDelegate,
            context = context,
            serviceLocationPermissionGrantedState = serviceLocationPermissionGrantedDelegate,
            showCreateOrderLocationPermissionDialogState = showCreateOrderLocationPermissionDialogDelegate,
            pricingTemplatesState = pricingTemplatesDelegate,
            pricingTemplateState = pricingTemplateDelegate,
            drawerReturnRouteState = drawerReturnRouteDelegate,
            teamCreateOrderSubmissionModeState = teamCreateOrderSubmissionModeDelegate,
            teamCreateOrderDispatchTargetState = teamCreateOrderDispatchTargetDelegate,
            serviceLocationSnapshotState = serviceLocationSnapshotDelegate,
            lastResolvedLocationSnapshotState = lastResolvedLocationSnapshotDelegate,
            lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshotDelegate,
            createOrderEntryLocationSnapshotState = createOrderEntryLocationSnapshotDelegate,
            pendingWechatCreateSessionState = pendingWechatCreateSessionDelegate,
            requireServiceAuth = true,
        )
    }
}
