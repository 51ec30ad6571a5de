/*
 * Builds the navigation content for the closed agent member management screen from state holders,
 * repositories and a coroutine scope owned by the caller. ClosedAgentMemberManagementContent only
 * captures these inputs and returns a composable lambda. When the lambda runs, it reads the
 * current driver account, member list, submitting flag and feedback states and passes them as
 * plain values to ClosedAgentMemberManagementScreen. The screen's three callbacks are action
 * objects that get the MutableState holders themselves rather than their values. Anything an
 * action assigns to a holder therefore reaches the screen on its next recomposition. The two
 * launchers also share drawerScope, environment and backendRepository.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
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
import com.welririx.driver.feature.agent.ClosedAgentMemberManagementScreen
import androidx.compose.animation.AnimatedContentScope
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ClosedAgentMemberManagementContent(
    driverAccount: MutableState<DriverAccount>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    closedAgentSubmitting: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    agentFeedbackIsError: MutableState<Boolean>,
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promotionCode: MutableState<DriverBackendPromotionCode?>,
    driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: MutableState<String?>,
    promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    agentCenterLoading: MutableState<Boolean>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    // State reads happen inside the returned lambda, not in the factory, so Compose tracks them in
    // the scope where the lambda runs and recomposes it when a holder changes. On each such run,
    // both launchers below are built anew from the captured arguments, because only
    // onClearFeedback is wrapped in remember.
    return {
        // All three fields of driverAccount, and the member, submitting and feedback values, are
        // snapshots read for this composition. For example, after a holder is set from false to
        // true, the next recomposition passes submitting = true. Both launchers receive the same
        // full set of holders. ImportClosedAgentMembersLauncher takes them under names ending in
        // State, while ThwDriverAppRemoveClosedAgentMemberLauncher uses the bare names. A new
        // holder must be added to both argument lists separately.
        ClosedAgentMemberManagementScreen(
            driverId = driverAccount.value.driverId,
            phoneNumber = driverAccount.value.phoneNumber,
            members = closedAgentMembers.value,
            submitting = closedAgentSubmitting.value,
            feedbackMessage = agentFeedbackMessage.value,
            feedbackIsError = agentFeedbackIsError.value,
            onSubmitApplication = ImportClosedAgentMembersLauncher(
                drawerScope = drawerScope,
                environment = environment,
                backendRepository = backendRepository,
                driverAccountState = driverAccount,
                closedAgentSubmittingState = closedAgentSubmitting,
                promotionCodeState = promotionCode,
                driverRuntimeConfigState = driverRuntimeConfig,
                inviteCampaignState = inviteCampaign,
                promoteBonusRulesState = promoteBonusRules,
                promoteRuleTextState = promoteRuleText,
                promoteBonusDetailsState = promoteBonusDetails,
                closedAgentContextState = closedAgentContext,
                closedAgentMembersState = closedAgentMembers,
                closedAgentNoticesState = closedAgentNotices,
                memberPackagesState = memberPackages,
                agentCenterLoadingState = agentCenterLoading,
                closedAgentPolicyDialogVisibleState = closedAgentPolicyDialogVisible,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrderState = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEventsState = diagnosticEvents,
                crashRecordsState = crashRecords,
                agentFeedbackIsErrorState = agentFeedbackIsError,
                agentFeedbackMessageState = agentFeedbackMessage
            ),
            onSubmitMemberId = ThwDriverAppRemoveClosedAgentMemberLauncher(
                drawerScope = drawerScope,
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
                agentFeedbackMessage = agentFeedbackMessage
            ),
            // Kept across recompositions; it only touches the two feedback states.
            onClearFeedback = remember {
                // Because this remember call has no keys, the action is built once for this
                // position in the composition. It then keeps the agentFeedbackMessage and
                // agentFeedbackIsError holders it first received, even if later recompositions
                // pass different holder objects.
                ThwDriverAppClearAgentFeedbackAction(
                    agentFeedbackMessage = agentFeedbackMessage,
                    agentFeedbackIsError = agentFeedbackIsError
                )
            }
        )
    }
}
