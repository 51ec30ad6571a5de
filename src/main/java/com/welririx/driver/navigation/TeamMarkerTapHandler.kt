/*
 * Turns a tap on a live map marker into a request to dispatch an order to that team member. The
 * tap passes three guards in a fixed order: the driver must be in a team, the marker must name
 * another driver, and that driver must not be offline. Each refusal hands a short message to
 * showFlowFeedback along with the diagnostic and order state, then stops. A tap that passes every
 * guard opens team create-order in assign-driver mode through navigateToTeamCreateDispatch. The
 * target's name and phone come from the matching team member, with the marker as a fallback.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapLiveMarker
import com.welririx.driver.app.DriverMapLiveMarkerTone
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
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
 * Every field except currentDestination is live state read at tap time; currentDestination is
 * fixed when the handler is created.
 */
internal class TeamMarkerTapHandler(
    private val teamOverview: MutableState<TeamOverview>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val navController: NavHostController,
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
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>
) : (DriverMapLiveMarker) -> Unit {
    // For a marker with id "d2" tapped by driver "d1" inside a team, with member "d2" online, the
    // result is an AssignDriver navigation that targets "d2".
    override fun invoke(marker: DriverMapLiveMarker) {
        val driverId = marker.driverId
        // The team check comes first, so a driver with no team gets the no-team message even when
        // tapping their own marker.
        if (teamOverview.value.teamId == null) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "当前还没有加入小队，不能发起小队派单。"
            )
            // Returning here leaves the dispatch target and submission-mode state unchanged.
            return
        }
        // A missing id is refused along with the driver's own marker. After this check driverId is
        // known to be non-null, which the dispatch target below relies on.
        if (driverId == null || driverId == driverAccount.value.driverId) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "请选择其他在线队员派单。"
            )
            return
        }
        // Match the marker to a team member by driver id, or by a non-blank phone number.
        val member = teamMembers.value.firstOrNull {
            // A blank member phone never matches, so two members who both lack a number are not
            // confused; a marker whose id is unknown can still match by phone.
            it.driverId == driverId ||
                (!it.phoneNumber.isBlank() && it.phoneNumber == marker.phoneNumber)
        }
        // Null when no member matched; the offline test then depends on the marker tone alone.
        val memberStatus = member?.status
        // Either source reporting offline is enough to refuse. A marker not shown as offline is
        // still rejected if the roster lists that member as offline.
        if (
            marker.tone == DriverMapLiveMarkerTone.Offline ||
            memberStatus == DriverWorkStatus.Offline
        ) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "该队员当前离线，不能指定派单。"
            )
            // Only taps that get past all three guards reach the dispatch call below.
            return
        }
        // The name falls back from the member's non-blank name, to the marker's non-blank title,
        // to the fixed label meaning team member. For example, with no matched member and an empty
        // title, the label is used. The phone number prefers the member's non-blank number and
        // otherwise uses the marker's number as it is, even if that is blank.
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
                driverId = driverId,
                driverName = member?.name?.takeIf { it.isNotBlank() }
                    ?: marker.title.takeIf { it.isNotBlank() }
                    ?: "队员",
                phoneNumber = member?.phoneNumber?.takeIf { it.isNotBlank() }
                    ?: marker.phoneNumber
            )
        )
    }
}
