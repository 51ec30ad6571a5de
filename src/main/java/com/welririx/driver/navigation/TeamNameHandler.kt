/*
 * Two function objects take a team name, ask the backend to rename the current team, and then
 * reload the account and team data shown by the UI. Each is invoked with the entered text and
 * starts a coroutine in the drawer scope, so it returns at once and reports its result only
 * through the team feedback message and error flag. TeamNameHandler trims the name, rejects a
 * blank one, and lets only a certified driver continue. It then renames, rehydrates the session,
 * reloads members, overview, ranking and member locations, and finally refreshes nearby drivers.
 * TeamNameLaunchBlock sends the name as given, with no certification check, and runs a shorter
 * reload through driverAction. In both, backend calls run strictly one after another, and every
 * later call reads the account written by the hydrateSession step before it.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.CertificationStatus
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.emptyTeamOverview
import com.welririx.driver.app.parseCoordinateString
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendNearbyDriver
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.backend.toTeamMemberUi
import com.welririx.driver.data.backend.toTeamOverview
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Saves an edited team name in the drawer scope and refreshes the team data afterwards. */
internal class TeamNameHandler(
    private val drawerScope: CoroutineScope,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountDelegate: MutableState<DriverAccount>,
    private val environment: AppEnvironment,
    private val teamOverviewDelegate: MutableState<TeamOverview>,
    private val teamMembersDelegate: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembersDelegate: MutableState<List<TeamMemberUi>>,
    private val teamRankingDelegate: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocationsDelegate: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrderDelegate: MutableState<ActiveServiceOrder?>,
    private val isListeningDelegate: MutableState<Boolean>,
    private val serviceLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterStateDelegate: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinateDelegate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillisDelegate: MutableState<Long?>,
    private val onlineAccumulatedTodayMillisDelegate: MutableState<Long>,
    private val onlineAccumulatedDayKeyDelegate: MutableState<String>,
    private val workbenchNearbyDriversDelegate: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandledDelegate: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsDelegate: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsDelegate: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDriversDelegate: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchDelegate: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedDelegate: MutableState<Boolean>,
    private val pricingTemplatesDelegate: MutableState<List<BillingTemplate>>,
    private val pricingTemplateDelegate: MutableState<BillingTemplate?>,
    private val operationSettingsDelegate: MutableState<DriverOperationSettings>,
    private val hydratedSessionKeyDelegate: MutableState<String?>,
    private val failedHydrationSessionKeyDelegate: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuthDelegate: MutableState<Boolean>,
    private val loginMessageDelegate: MutableState<String>,
    private val loginMessageIsErrorDelegate: MutableState<Boolean>,
    private val pendingLoginSmsPhoneDelegate: MutableState<String>,
    private val pendingLoginSmsCodeDelegate: MutableState<String>,
    private val backendMapConfigDelegate: MutableState<DriverBackendMapConfig?>,
    private val memberPackagesDelegate: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsDelegate: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsDelegate: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBannerDelegate: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCodeDelegate: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaignDelegate: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesDelegate: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextDelegate: MutableState<String>,
    private val promoteBonusDetailsDelegate: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextDelegate: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersDelegate: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingDelegate: MutableState<Boolean>,
    private val closedAgentSubmittingDelegate: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleDelegate: MutableState<Boolean>,
    private val agentShareSubmittingDelegate: MutableState<Boolean>,
    private val agentShareAwaitingConfirmationDelegate: MutableState<Boolean>,
    private val agentFeedbackMessageDelegate: MutableState<String?>,
    private val agentFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val dispatchDriversLoadingDelegate: MutableState<Boolean>,
    private val hallOrdersDelegate: MutableState<List<GrabOrderCandidate>>,
    private val announcementsDelegate: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountDelegate: MutableState<Int>,
    private val helpCategoriesDelegate: MutableState<List<HelpCategoryUi>>,
    private val helpQuestionsDelegate: MutableState<List<HelpQuestionUi>>,
    private val learningResourcesDelegate: MutableState<List<LearningResourceUi>>,
    private val workbenchDutyClockIdDelegate: MutableState<Long?>,
    private val assignedDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdDelegate: MutableState<Long?>,
    private val isOnDutyDelegate: MutableState<Boolean>,
    private val walletFeedbackMessageDelegate: MutableState<String?>,
    private val walletFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val walletRechargeSubmittingDelegate: MutableState<Boolean>,
    private val walletSubmittingDelegate: MutableState<Boolean>,
    private val membershipActivatingPackageIdDelegate: MutableState<Long?>,
    private val teamFeedbackMessageDelegate: MutableState<String?>,
    private val teamFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val securityFeedbackMessageDelegate: MutableState<String?>,
    private val securityFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val securitySubmittingDelegate: MutableState<Boolean>,
    private val messageFeedbackMessageDelegate: MutableState<String?>,
    private val messageFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val messageActionSubmittingDelegate: MutableState<Boolean>,
    private val settingsFeedbackMessageDelegate: MutableState<String?>,
    private val settingsFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingDelegate: MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingDelegate: MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageDelegate: MutableState<String?>,
    private val supportFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val supportFeedbackSubmittingDelegate: MutableState<Boolean>,
    private val supportFeedbackLoadingDelegate: MutableState<Boolean>,
    private val supportFeedbackRecordsDelegate: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessageDelegate: MutableState<String?>,
    private val profileFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val avatarUploadingDelegate: MutableState<Boolean>,
    private val collectionQrUploadingDelegate: MutableState<Boolean>,
    private val flowFeedbackNoticeDelegate: MutableState<FlowFeedbackNotice?>,
    private val journeyProofsDelegate: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofDelegate: MutableState<Boolean>,
    private val journeyProofStatusMessageDelegate: MutableState<String?>,
    private val settlementRepairTasksDelegate: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasksDelegate: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNosDelegate: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueDelegate: MutableState<String?>,
    private val recordingStateDelegate: MutableState<DriverRecordingState>,
    private val audioUploadQueueDelegate: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoDelegate: MutableState<String?>,
    private val pendingWechatCreateSessionDelegate: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfileDelegate: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingDelegate: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelDelegate: MutableState<String?>,
    private val wechatCreateFeedbackMessageDelegate: MutableState<String?>,
    private val wechatCreateCancellingDelegate: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateDelegate: MutableState<Boolean>,
    private val serviceTrackPointCountDelegate: MutableState<Int>,
    private val settlementReturningHomeDelegate: MutableState<Boolean>,
    private val workbenchMapInstanceKeyDelegate: MutableState<Long>,
    private val archivedOrdersDelegate: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshotsDelegate: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeServiceDelegate: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementDelegate: MutableState<Boolean>,
    private val selectedOrderItemDelegate: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoDelegate: MutableState<String?>,
    private val selectedOrderDetailDelegate: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackDelegate: MutableState<DriverBackendOrderTrack?>,
    private val syncQueueDelegate: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueueDelegate: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksDelegate: MutableState<List<LocalOrderSyncTask>>,
) : (String) -> Unit {
    // Invoked as a plain (String) -> Unit callback. The caller gets nothing back; the outcome
    // appears later in teamFeedbackMessageDelegate and teamFeedbackIsErrorDelegate.
    override fun invoke(teamName: String) {
        // The save and the reloads can suspend, so they run in drawerScope and not in the caller.
        // Each invocation starts a separate coroutine.
        drawerScope.launch {
            // Only surrounding whitespace is removed, so "  North Team  " is sent as "North Team".
            // Inner spaces are kept as typed.
            val normalizedName = teamName.trim()
            // An input of only spaces trims to "" and stops here. No backend call is made and the
            // certification check is not reached.
            if (normalizedName.isBlank()) {
                // Prompts the driver to enter a team name. It is marked as an error so the team
                // page styles it as one.
                teamFeedbackMessageDelegate.value = "请输入团队名称。"
                teamFeedbackIsErrorDelegate.value = true
                return@launch
            }
            // The certification gate runs after the blank check. An empty entry is therefore
            // reported on the team line even for an uncertified driver, while a non-empty entry
            // from an uncertified driver gets the flow notice instead.
            if (!ensureVerifiedIdentity(
                    lockedMessage = "认证通过后可修改团队名称和团队码。",
                )
            ) {
                // When the gate refuses, the team feedback line is left as it was. The notice
                // shown by ensureVerifiedIdentity is the only response.
                return@launch
            }
            // A progress text with the error flag cleared appears before the first network call.
            // Both are replaced by the success text at the end or by the failure text, so the
            // progress state is never left standing once the block finishes.
            teamFeedbackMessageDelegate.value = "正在保存团队中文名称..."
            teamFeedbackIsErrorDelegate.value = false
            // One runCatching wraps every required step. An exception from any of them skips all
            // later steps and goes to the single onFailure handler. Any state already written by
            // earlier steps in the block stays written.
            runCatching {
                // The update goes first, and the loads below run only after it returns, so they
                // read data that already includes the new name. If the update throws, no account
                // or team state is replaced.
                // The rename endpoint names the team by id; with no team loaded there is nothing
                // to rename, and the failure below reports it.
                val teamId = requireNotNull(teamOverviewDelegate.value.teamId)
                // Uses the trimmed name and the team id captured just above. The same id is reused
                // for the member and location calls below, even though teamOverviewDelegate is
                // replaced partway through.
                backendRepository.renameTeam(account = driverAccountDelegate.value, teamId = teamId, teamName = normalizedName)
                // Only the account is kept from the hydration result. It is written back before
                // any other reload, so fetchTeamMembers, fetchMyTeam, the location call and the
                // nearby query all use this refreshed account. If a later step fails, this new
                // account still remains in place.
                driverAccountDelegate.value = backendRepository.hydrateSession(driverAccountDelegate.value, pricingTemplatesDelegate.value, operationSettingsDelegate.value).account
                // Members are fetched first because the overview built on the next line needs
                // them. The same list also becomes the UI member list, so both come from one
                // backend response.
                val members = backendRepository.fetchTeamMembers(account = driverAccountDelegate.value, teamId = teamId)
                // fetchMyTeam may return null. In that case the overview is reset to
                // emptyTeamOverview for the account's current city, and the members just fetched
                // are still written as the member list below.
                teamOverviewDelegate.value = backendRepository.fetchMyTeam(driverAccountDelegate.value)?.toTeamOverview(account = driverAccountDelegate.value, members = members) ?: emptyTeamOverview(cityName = driverAccountDelegate.value.cityName)
                // The member list shown in the UI is the mapped form of the same members passed
                // into toTeamOverview. The overview and the list therefore agree on one fetch.
                teamMembersDelegate.value = members.map { it.toTeamMemberUi() }
                // Must run after the overview assignment above, because it reads
                // teamOverviewDelegate.value. The ranking held before this call is passed in as
                // the fallback for buildDynamicTeamRanking.
                teamRankingDelegate.value = buildDynamicTeamRanking(overview = teamOverviewDelegate.value, fallbackRanking = teamRankingDelegate.value)
                // This is the last required reload. A failure here still reports the whole save as
                // failed, even though renameTeam has already succeeded on the backend.
                workbenchTeamLocationsDelegate.value = backendRepository.fetchTeamMemberLocations(account = driverAccountDelegate.value, teamId = teamId)
                // The nested runCatching keeps the nearby-drivers refresh optional. Any exception
                // from it, not only missing coordinates, is absorbed here and never reaches the
                // outer onFailure, so it cannot turn a saved rename into a reported failure.
                runCatching {
                    // The query is centred on the active order's destination when there is one,
                    // and otherwise on the last service location snapshot. Longitude and latitude
                    // fall back independently. If both sources are null, the query, which needs
                    // both coordinates, fails and the list is cleared below.
                    backendRepository.fetchNearbyDriversForDispatch(
                        account = driverAccountDelegate.value,
                        longitude = (parseCoordinateString(activeOrderDelegate.value?.destinationCoordinate)?.longitude ?: serviceLocationSnapshotDelegate.value?.coordinate?.longitude)!!,
                        latitude = (parseCoordinateString(activeOrderDelegate.value?.destinationCoordinate)?.latitude ?: serviceLocationSnapshotDelegate.value?.coordinate?.latitude)!!,
                    )
                }.onSuccess { nearbyDrivers ->
                    workbenchNearbyDriversDelegate.value = nearbyDrivers
                }.onFailure {
                    // The previous nearby list is dropped rather than kept, so the workbench never
                    // shows drivers from before the failed refresh.
                    workbenchNearbyDriversDelegate.value = emptyList()
                }
                // Reached only when the rename and every required reload succeeded. The outcome of
                // the nearby refresh makes no difference to this message.
                teamFeedbackMessageDelegate.value = "团队中文名称已保存"
                teamFeedbackIsErrorDelegate.value = false
            }.onFailure {
                // The failure's own readable text is shown when operatorReadableMessage can produce one;
                // otherwise the fixed default is used. The same message covers a failed update and
                // a failed reload after a successful update.
                teamFeedbackMessageDelegate.value = it.operatorReadableMessage(fallback = "团队中文名称保存失败")
                // The error flag is set together with the text, so the failure styling replaces
                // the neutral progress state set before the save began.
                teamFeedbackIsErrorDelegate.value = true
            }
        }
    }

    /**
     * Renaming the team is open only to a driver whose real-name certification has passed. Anyone
     * else gets lockedMessage as a flow notice, the same way the order entries turn them away.
     */
    private fun ensureVerifiedIdentity(lockedMessage: String): Boolean {
        // Only the Approved status passes. Any other certification status falls through to the
        // notice and a false result.
        if (driverAccountDelegate.value.certificationProfile.status == CertificationStatus.Approved) {
            return true
        }
        // The notice helper receives the state holders themselves, not their current values, along
        // with the current destination and the diagnostics and trace repositories. It can
        // therefore read and write those states.
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNoticeDelegate,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderDelegate,
            serviceAutoMeterState = serviceAutoMeterStateDelegate,
            diagnosticEvents = diagnosticEventsDelegate,
            crashRecords = crashRecordsDelegate,
            title = "请先完成实名认证",
            message = lockedMessage,
        )
        // A false result tells invoke to return before any backend call or team feedback change.
        return false
    }
}

// Handles a submitted team name by launching the save in the drawer scope.
internal class TeamNameLaunchBlock(
    private val drawerScope: CoroutineScope,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccount: MutableState<DriverAccount>,
    private val environment: AppEnvironment,
    private val teamOverview: MutableState<TeamOverview>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val isListening: MutableState<Boolean>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCode: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleText: MutableState<String?>,
    private val promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoading: MutableState<Boolean>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val agentShareSubmitting: MutableState<Boolean>,
    private val agentShareAwaitingConfirmation: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>,
    private val helpCategories: MutableState<List<HelpCategoryUi>>,
    private val helpQuestions: MutableState<List<HelpQuestionUi>>,
    private val learningResources: MutableState<List<LearningResourceUi>>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val isOnDuty: MutableState<Boolean>,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val walletSubmitting: MutableState<Boolean>,
    private val membershipActivatingPackageId: MutableState<Long?>,
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securitySubmitting: MutableState<Boolean>,
    private val messageFeedbackMessage: MutableState<String?>,
    private val messageFeedbackIsError: MutableState<Boolean>,
    private val messageActionSubmitting: MutableState<Boolean>,
    private val settingsFeedbackMessage: MutableState<String?>,
    private val settingsFeedbackIsError: MutableState<Boolean>,
    private val settingsPhoneChangeSubmitting: MutableState<Boolean>,
    private val settingsAccountCancellationSubmitting: MutableState<Boolean>,
    private val settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessage: MutableState<String?>,
    private val supportFeedbackIsError: MutableState<Boolean>,
    private val supportFeedbackSubmitting: MutableState<Boolean>,
    private val supportFeedbackLoading: MutableState<Boolean>,
    private val supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val avatarUploading: MutableState<Boolean>,
    private val collectionQrUploading: MutableState<Boolean>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
) : (String) -> Unit {
    // Unlike TeamNameHandler, this entry sends teamName untrimmed, does not reject a blank value,
    // and does not check certification before calling the backend. It also shows no progress text
    // while the call is running.
    override fun invoke(teamName: String) {
        // The coroutine does nothing but run driverAction. All success and failure handling for
        // the four backend steps below happens there.
        drawerScope.launch {
            // Fixed success and failure texts are supplied for this action, so a success replaces
            // any earlier failure message; the block itself does not build any message.
            driverAction(
                successFeedback = "团队名称已保存",
                failureFeedback = "团队名称保存失败"
            ) {
                // requireNotNull throws IllegalArgumentException when no team is loaded.
                // driverAction catches it like any backend failure, and the rename is never sent.
                backendRepository.renameTeam(account = driverAccount.value, teamId = requireNotNull(teamOverview.value.teamId), teamName = teamName)
                // The rehydrated account replaces the stored one before the member fetch. If a
                // later step throws, this new account stays in place even though the failure text
                // is shown.
                driverAccount.value = backendRepository.hydrateSession(driverAccount.value, pricingTemplates.value, operationSettings.value).account
                // The team id is read from teamOverview again. Nothing in this block writes
                // teamOverview between the rename and this read, so it is the same id used for the
                // rename.
                val members = backendRepository.fetchTeamMembers(account = driverAccount.value, teamId = requireNotNull(teamOverview.value.teamId))
                // This is the last step of this entry. The member list, ranking, member locations
                // and nearby drivers that TeamNameHandler refreshes are not reloaded here and keep
                // their earlier values.
                teamOverview.value = backendRepository.fetchMyTeam(driverAccount.value)?.toTeamOverview(account = driverAccount.value, members = members) ?: emptyTeamOverview(cityName = driverAccount.value.cityName)
            }
        }
    }

    /**
     * Runs one team-name step and reports on the team page's feedback line: the success text only
     * when one is given, and on failure the backend's own reason or failureFeedback.
     */
    private suspend fun driverAction(
        successFeedback: String?,
        failureFeedback: String,
        action: suspend () -> Unit,
    ) {
        // The action runs to completion or throws. runCatching turns either outcome into a Result,
        // so no exception from the action leaves driverAction.
        runCatching { action() }
            .onSuccess {
                // With a null successFeedback, a successful action leaves the team message and
                // error flag exactly as they were. An earlier failure text would then stay on
                // screen.
                if (successFeedback != null) {
                    // The success text and the cleared flag are written together, so any earlier
                    // failure message and its error styling are replaced at once.
                    teamFeedbackMessage.value = successFeedback
                    teamFeedbackIsError.value = false
                }
            }
            .onFailure { throwable ->
                teamFeedbackMessage.value = resolveTeamErrorMessage(throwable, failureFeedback)
                // Every failure sets the error flag, whatever message resolveTeamErrorMessage
                // returns.
                teamFeedbackIsError.value = true
            }
    }
}
