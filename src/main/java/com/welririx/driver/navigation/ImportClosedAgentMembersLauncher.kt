/*
 * Adapts a closed-agent member import into a plain two-argument function that takes a phone string
 * and a force-replace flag, so it can be handed to code expecting a `(String, Boolean) -> Unit`
 * callback. The constructor captures the coroutine scope, the backend and diagnostics
 * repositories, and many Compose `MutableState` holders. Each call forwards all of them, plus the
 * two arguments, to `importClosedAgentMembersFlow` inside a new coroutine. Because the holders are
 * passed by reference, any change that flow makes to them is seen by every other reader of the
 * same holders. `currentDestination` is a plain value fixed when the instance is built, so a later
 * navigation change does not reach an existing instance.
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
 * Callback that starts the closed-agent member import for the given phone list
 * in the drawer's coroutine scope.
 */
class ImportClosedAgentMembersLauncher(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    private val driverRuntimeConfigState: MutableState<DriverBackendRuntimeConfig?>,
    private val inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextState: MutableState<String?>,
    private val promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNoticesState: MutableState<List<DriverBackendAgentNotice>>,
    private val memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    private val agentCenterLoadingState: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>
) : (String, Boolean) -> Unit {
    // Being an `operator fun invoke`, this lets callers write `launcher(phones, true)` as if the
    // object were a lambda. `phones` is passed on as one unchanged string; this method does no
    // splitting, trimming or empty check, so an empty string reaches the import flow as-is.
    override operator fun invoke(
        phones: String,
        forceReplace: Boolean
    ) {
        // The `Job` returned by `launch` is discarded, so `invoke` returns as soon as the
        // coroutine is scheduled, before the import has finished. Cancelling `drawerScope` cancels
        // this job too. Nothing here waits for or cancels an earlier launch, so two quick calls
        // start two separate coroutines.
        drawerScope.launch {
            // Named arguments pair each captured field with the parameter of the same name. Only
            // `phones` and `forceReplace` vary from call to call; every other argument is the same
            // object on every call made through this instance.
            importClosedAgentMembersFlow(
                environment = environment,
                backendRepository = backendRepository,
                driverAccountState = driverAccountState,
                closedAgentSubmittingState = closedAgentSubmittingState,
                promotionCodeState = promotionCodeState,
                driverRuntimeConfigState = driverRuntimeConfigState,
                inviteCampaignState = inviteCampaignState,
                promoteBonusRulesState = promoteBonusRulesState,
                promoteRuleTextState = promoteRuleTextState,
                promoteBonusDetailsState = promoteBonusDetailsState,
                closedAgentContextState = closedAgentContextState,
                closedAgentMembersState = closedAgentMembersState,
                closedAgentNoticesState = closedAgentNoticesState,
                memberPackagesState = memberPackagesState,
                agentCenterLoadingState = agentCenterLoadingState,
                closedAgentPolicyDialogVisibleState = closedAgentPolicyDialogVisibleState,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrderState = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEventsState = diagnosticEventsState,
                crashRecordsState = crashRecordsState,
                agentFeedbackIsErrorState = agentFeedbackIsErrorState,
                agentFeedbackMessageState = agentFeedbackMessageState,
                phones = phones,
                forceReplace = forceReplace
            )
        }
    }
}
