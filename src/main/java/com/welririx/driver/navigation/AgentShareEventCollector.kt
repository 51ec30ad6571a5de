/*
 * Applies the outcome of a share event to shared Compose state by acting as a FlowCollector of
 * DriverWechatShareEvent. Each event passed to emit sets the feedback message and error flag, then
 * clears the submitting and awaiting-confirmation flags. On Success it first reloads agent-center
 * data and then profile-surface data, handing refreshAgentCenterFromBackend and
 * refreshProfileSurfaceData the MutableState holders given to the constructor so they write
 * results straight into that state. Those holders belong to the caller, and this class keeps only
 * references to them and holds no data of its own.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverWechatShareEvent
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Every MutableState is shared with the caller by reference, so writes made here or by the refresh
 * functions are seen by anyone reading the same holder. environment, currentDestination,
 * defaultPricingTemplate and defaultPricingTemplates are plain values fixed at construction, so
 * every refresh sees the destination captured when this collector was built.
 */
internal class AgentShareEventCollector(
    private val scope: CoroutineScope,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val environment: AppEnvironment,
    private val driverAccount: MutableState<DriverAccount>,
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
    private val backendRepository: LegacyDriverBackendRepository,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val lastProfileSurfaceRefreshAttemptEpochMillis: MutableState<Long>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    private val defaultPricingTemplate: BillingTemplate,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val teamOverview: MutableState<TeamOverview>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val isListening: MutableState<Boolean>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val agentShareSubmitting: MutableState<Boolean>,
    private val agentShareAwaitingConfirmation: MutableState<Boolean>
) : FlowCollector<DriverWechatShareEvent> {
    // Handles one event fully before returning, and the branches differ in the error flag and in
    // whether the refreshes run. Each branch that completes normally ends with
    // agentShareSubmitting and agentShareAwaitingConfirmation set to false, which ends the pending
    // share whatever the outcome.
    override suspend fun emit(event: DriverWechatShareEvent) {
        when (event) {
            is DriverWechatShareEvent.Success -> {
                // The success message is set before either refresh starts, so it is already in
                // place while the reloads run and stays there if they fail.
                agentFeedbackMessage.value = event.message
                // Reset here because an earlier Error or Cancelled event may have left it true.
                agentFeedbackIsError.value = false
                // runCatching discards any non-cancellation exception from the agent-center refresh. That way the
                // profile refresh still runs and the share flags below are still reset. Failures
                // here leave the previously loaded agent data in place. No error is surfaced to
                // agentFeedbackMessage.
                runCatching {
                    // Gets the diagnostics, active-order and crash holders along with the agent
                    // fields. The profile refresh below receives several of the same holders, such
                    // as driverAccount, diagnosticEvents and crashRecords, so anything it writes
                    // to them comes after this call's writes.
                    refreshAgentCenterFromBackend(
                        environment = environment,
                        driverAccount = driverAccount,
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
                        backendRepository = backendRepository,
                        closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords
                    )
                }.onFailure { if (it is CancellationException) throw it }
                // Unlike the call above, this runCatching has no onFailure, so any exception from
                // refreshProfileSurfaceData is discarded and execution continues to the flag
                // resets.
                runCatching {
                    // Also receives the pricing, wallet, team, location and online-time holders,
                    // plus the default pricing values that this collector only holds as
                    // references.
                    refreshProfileSurfaceData(
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        lastProfileSurfaceRefreshAttemptEpochMillis =
                            lastProfileSurfaceRefreshAttemptEpochMillis,
                        pricingTemplates = pricingTemplates,
                        operationSettings = operationSettings,
                        launchAgentEntry = launchAgentEntry,
                        defaultPricingTemplate = defaultPricingTemplate,
                        pricingTemplate = pricingTemplate,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        walletWithdrawalRecords = walletWithdrawalRecords,
                        walletDeductionRecords = walletDeductionRecords,
                        defaultPricingTemplates = defaultPricingTemplates,
                        teamOverview = teamOverview,
                        teamMembers = teamMembers,
                        pendingTeamMembers = pendingTeamMembers,
                        teamRanking = teamRanking,
                        workbenchTeamLocations = workbenchTeamLocations,
                        isListening = isListening,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                        workbenchPromoteBanner = workbenchPromoteBanner
                    )
                }
                // Cleared only after both refresh calls return, so submitting stays true through
                // the whole reload. If the agent-center refresh throws CancellationException, the
                // rethrow skips these two lines and both flags keep their previous values.
                agentShareSubmitting.value = false
                agentShareAwaitingConfirmation.value = false
            }

            is DriverWechatShareEvent.Error -> {
                // No refresh runs on this path, so agent and profile data stay as previously
                // loaded and only the message, error flag and share flags change.
                agentFeedbackMessage.value = event.message
                agentFeedbackIsError.value = true
                agentShareSubmitting.value = false
                agentShareAwaitingConfirmation.value = false
            }

            is DriverWechatShareEvent.Cancelled -> {
                // A cancelled share is reported exactly like an error, with the error flag true
                // and both share flags cleared. The Error and Cancelled branches therefore leave
                // identical state apart from the message text.
                agentFeedbackMessage.value = event.message
                agentFeedbackIsError.value = true
                agentShareSubmitting.value = false
                agentShareAwaitingConfirmation.value = false
            }
        }
    }
}
