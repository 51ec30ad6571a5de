/*
 * Bundles the shared Compose state holders, repositories and coroutine scope needed to remove one
 * closed-agent member, and exposes them as a callback that takes only the member id. Construction
 * captures every dependency once. Each invoke launches a coroutine in drawerScope and forwards all
 * captured references plus the id to removeClosedAgentMemberFlow. The MutableState fields are
 * passed by reference, so any value the flow writes to them lands in the same holders the caller
 * reads. Control returns to the caller as soon as the coroutine is launched, not when the removal
 * work ends.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing (Long) -> Unit lets an instance be handed to UI code wherever a plain member-id
 * callback is expected, keeping the long dependency list out of that code. currentDestination is
 * captured as a plain value rather than a state holder, so the flow sees the destination as of
 * construction, not as of the call.
 */
internal class ThwDriverAppRemoveClosedAgentMemberLauncher(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val promotionCode: MutableState<DriverBackendPromotionCode?>,
    private val driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    private val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleText: MutableState<String?>,
    private val promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    private val agentCenterLoading: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
) : (Long) -> Unit {
    // memberId is forwarded unchanged with no check here, so an id such as 0 or a negative value
    // reaches the flow as is.
    override fun invoke(memberId: Long) {
        // The work's lifetime follows drawerScope, so cancelling that scope cancels the flow too.
        // Each call starts its own coroutine, so two quick calls produce two independent flow
        // runs.
        drawerScope.launch {
            // Every argument is passed by name, so reordering the flow's parameters cannot
            // silently swap same-typed states such as closedAgentSubmitting and
            // agentCenterLoading, which are both MutableState<Boolean>.
            removeClosedAgentMemberFlow(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                closedAgentSubmitting = closedAgentSubmitting,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                memberPackages = memberPackages,
                agentCenterLoading = agentCenterLoading,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                agentFeedbackIsError = agentFeedbackIsError,
                agentFeedbackMessage = agentFeedbackMessage,
                memberId = memberId,
            )
        }
    }
}
