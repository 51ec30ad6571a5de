/*
 * Zero-argument navigation callback for the create-order destination. It captures the nav
 * controller, the current destination and a bundle of shared Compose states and repositories when
 * built. When invoked, it hands all of them to navigateToDestination with
 * DriverDestination.CreateOrder as the target. It does no work of its own: all checks and state
 * changes belong to navigateToDestination. GrabHallNavigation and MessageCenterNavigation in the
 * same package follow the same shape and differ only in the target route.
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
 * Implementing () -> Unit lets an instance be passed directly wherever a plain click or menu
 * callback is expected. The MutableState fields are references, so the callee reads and writes
 * whatever values they hold at invocation. By contrast, currentDestination is a plain value fixed
 * when the instance was built, so an instance kept across navigation passes the destination it was
 * created with.
 */
internal class CreateOrderNavigation(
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
    // Each invocation makes one call with the same captured arguments, so repeated invocations
    // repeat the same request.
    override fun invoke() {
        // Arguments are named, so their order here does not need to match the parameter list.
        // Adding a parameter to navigateToDestination means adding it here and in the two sibling
        // classes as well. Every field is forwarded unchanged.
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
            destinationRoute = DriverDestination.CreateOrder
        )
    }
}
