/*
 * Turns a tap on a team member into a dispatch action. Members without a driver id are ignored,
 * and offline members get a flow feedback notice instead. Any other member opens team order
 * creation in AssignDriver mode, aimed at that member. The class captures the same navigation,
 * diagnostics, location and pricing state as the order-pool callback and forwards it to
 * navigateToTeamCreateDispatch, adding only the mode and a CreateOrderTeamDispatchTarget built
 * from the member. The feedback path uses only the diagnostics- and order-related subset of that
 * state.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.TeamMemberUi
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
 * currentDestination is fixed at construction. Both the feedback notice and the navigation call
 * therefore see the destination from when this callback was created.
 */
internal class TeamMemberDispatchSelection(
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val navController: NavHostController,
    private val driverAccount: MutableState<DriverAccount>,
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
) : (TeamMemberUi) -> Unit {
    // The checks run in order: driver id first, then offline status. For example, a member with
    // driverId null and status Offline returns silently without any notice, because the id check
    // comes first.
    override fun invoke(member: TeamMemberUi) {
        // A null driverId ends the call with no navigation and no feedback. Otherwise the non-null
        // id is kept for building the dispatch target below.
        val selectedDriverId = member.driverId ?: return
        // Only Offline is rejected here; every other DriverWorkStatus value goes on to driver
        // assignment.
        if (member.status == DriverWorkStatus.Offline) {
            // The notice tells the user that this member is offline and cannot be assigned an
            // order. The diagnostics and order state are handed over with it.
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "该队员当前离线，不能指定派单。",
            )
            // Returning here keeps navigation from happening after the offline notice has been
            // shown.
            return
        }
        // AssignDriver is paired with a target built from the selected member, so the create-order
        // flow receives the member's id, name and phone number exactly as they appear on the
        // member, with no further checks.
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
            submissionMode = CreateOrderSubmissionMode.AssignDriver,
            targetDriver = CreateOrderTeamDispatchTarget(
                driverId = selectedDriverId,
                driverName = member.name,
                phoneNumber = member.phoneNumber,
            ),
        )
    }
}
