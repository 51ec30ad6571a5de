/*
 * Handles a team-name selection by asking the backend to switch the driver's team, then updating
 * local team state and re-running the shared workbench sync. The class is a `(String) -> Unit`
 * function object, so it can be handed to any caller that expects a callback taking a name. Its
 * constructor only stores references to Compose `MutableState` holders, repositories, storages and
 * defaults. Of these, `invoke` itself writes only `teamOverview` and `teamRanking`; nearly
 * everything else is passed unchanged to `syncDriverWorkbenchState`. The steps must run in a fixed
 * order inside one coroutine: switch, rebuild the overview, re-flag the ranking, persist, then
 * sync. A missing switch result ends the run before any state is touched.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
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

// Switches the driver to the given team in the drawer scope, then refreshes the workbench state.
private class TeamNameSelectionHandler(
    private val drawerScope: CoroutineScope,
    private val backendRepository: LegacyDriverBackendRepository,
    private val teamOverview: MutableState<TeamOverview>,
    private val driverAccount: MutableState<DriverAccount>,
    private val environment: AppEnvironment,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val isListening: MutableState<Boolean>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long?>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate?>,
    private val operationSettings: MutableState<DriverOperationSettings?>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String?>,
    private val pendingLoginSmsCode: MutableState<String?>,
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
    private val agentFeedbackMessage: MutableState<String>,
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
    private val walletFeedbackMessage: MutableState<String>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val walletSubmitting: MutableState<Boolean>,
    private val membershipActivatingPackageId: MutableState<Long?>,
    private val teamFeedbackMessage: MutableState<String>,
    private val teamFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securitySubmitting: MutableState<Boolean>,
    private val messageFeedbackMessage: MutableState<String>,
    private val messageFeedbackIsError: MutableState<Boolean>,
    private val messageActionSubmitting: MutableState<Boolean>,
    private val settingsFeedbackMessage: MutableState<String>,
    private val settingsFeedbackIsError: MutableState<Boolean>,
    private val settingsPhoneChangeSubmitting: MutableState<Boolean>,
    private val settingsAccountCancellationSubmitting: MutableState<Boolean>,
    private val settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessage: MutableState<String>,
    private val supportFeedbackIsError: MutableState<Boolean>,
    private val supportFeedbackSubmitting: MutableState<Boolean>,
    private val supportFeedbackLoading: MutableState<Boolean>,
    private val supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessage: MutableState<String>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val avatarUploading: MutableState<Boolean>,
    private val collectionQrUploading: MutableState<Boolean>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val recordingState: MutableState<DriverRecordingState?>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot?>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String>,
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
    private val syncQueue: MutableState<SyncQueueSnapshot?>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot?>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
) : (String) -> Unit {
    // The argument is used only as the request to `switchMyTeam`. Every label written afterwards
    // uses the name the backend returns, not this argument. For example, invoking with "A" when
    // the backend answers "B" leaves the title showing "B". `invoke` returns as soon as the
    // coroutine is launched, so callers cannot observe the new state on return. They only see it
    // later, through the `MutableState` holders it writes.
    override fun invoke(teamName: String) {
        // Each call launches its own coroutine in `drawerScope` and does not wait for or cancel
        // any earlier one. Two quick selections therefore run two independent switch-and-sync
        // sequences, and their state writes can interleave. Because the job is a child of
        // `drawerScope`, cancelling that scope cancels the whole sequence at its next suspension
        // point. Any step after that point, such as saving or syncing, then does not run.
        drawerScope.launch {
            // Every step below runs inside the block given to `launchBestEffortBackendTask`. This
            // includes the `IllegalStateException` raised when the switch returns null. How that
            // exception is reported, logged or swallowed is decided by that helper, not here.
            // Within the block, the steps run strictly in sequence, so an exception from any step
            // skips all the steps after it.
            launchBestEffortBackendTask {
                // The switch result is the only value that gates the rest of the block. When
                // `switchMyTeam` returns null, the elvis operator throws before anything is
                // written. `teamOverview`, `teamRanking`, the saved preferences and the workbench
                // sync are then all left as they were before the call. A non-null result becomes
                // `updatedTeamName` and is the single source of the new title and quota label.
                val updatedTeamName = backendRepository.switchMyTeam(teamName)
                    ?: throw IllegalStateException("当前环境未返回团队切换结果。")
                // All three labels are built from values read before the workbench sync below
                // runs. The quota label names updatedTeamName, the same team as the title, even
                // when driverAccount still holds the previous team name. For example, if the
                // account still holds "A" and the switch returns "B", the title and the quota
                // label both name "B". The usage label counts the members currently in
                // teamMembers. It shows "-" when totalQuota is empty or only whitespace. With 3
                // members and a blank quota it reads "成员 3 人 / 配额 -". The copy does not change
                // totalQuota, so reading it from teamOverview.value here sees the same quota the
                // new overview keeps.
                teamOverview.value = teamOverview.value.copy(
                        title = updatedTeamName,
                        quotaLabel = "当前团队：$updatedTeamName",
                        usageLabel = "成员 ${teamMembers.value.size} 人 / 配额 ${teamOverview.value.totalQuota.ifBlank { "-" }}"
                )
                // The current-team flag is set by position, not by matching `updatedTeamName`
                // against any field of the ranking items. Whatever team was chosen, only the first
                // item gets `isCurrentTeam = true` and every other item gets false. For example, a
                // three-item list becomes [true, false, false], and an empty list stays empty.
                // `mapIndexed` builds a new list, so the holder is replaced rather than edited in
                // place. This ranking is the one passed to the sync below.
                teamRanking.value = teamRanking.value.mapIndexed { index, item ->
                    item.copy(isCurrentTeam = index == 0)
                }
                // Saving happens after the overview copy, so the stored state already holds the
                // new title and both rebuilt labels. It also happens before
                // `syncDriverWorkbenchState` runs. The locally computed overview is therefore
                // persisted whatever the sync later does with the `teamOverview` holder. Only the
                // overview is saved here. The re-flagged `teamRanking` is kept only in its
                // `MutableState` holder by this handler.
                DriverAppPreferencesStorage.saveTeamOverviewState(context, teamOverview.value)
                // The sync runs last, so it sees the overview and ranking just written by this
                // block. It receives the same holders, not copies of their values, so anything it
                // writes is what the UI reads next. `newSessionBoundToCurrentProcess` is fixed to
                // false for every team switch. The field `promotionCode` is passed under the
                // parameter name `workbenchPromotionCode`, and `backendRepository` and
                // `drawerScope` are handed on as well. Adding or renaming a holder in this class
                // means changing this call to match, because every argument is named.
                syncDriverWorkbenchState(
                        context = context,
                        newSessionBoundToCurrentProcess = false,
                        defaultPricingTemplates = defaultPricingTemplates,
                        defaultPricingTemplate = defaultPricingTemplate,
                        defaultOperationSettings = defaultOperationSettings,
                        signedOutSurfaceSeed = signedOutSurfaceSeed,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        locationTracker = locationTracker,
                        dispatchNearbyDrivers = dispatchNearbyDrivers,
                        incomingAssignedDispatch = incomingAssignedDispatch,
                        loginAgreementChecked = loginAgreementChecked,
                        teamOverview = teamOverview,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        drawerScope = drawerScope,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                        forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
                        loginMessage = loginMessage,
                        loginMessageIsError = loginMessageIsError,
                        pendingLoginSmsPhone = pendingLoginSmsPhone,
                        pendingLoginSmsCode = pendingLoginSmsCode,
                        driverAccount = driverAccount,
                        backendMapConfig = backendMapConfig,
                        memberPackages = memberPackages,
                        walletWithdrawalRecords = walletWithdrawalRecords,
                        walletDeductionRecords = walletDeductionRecords,
                        workbenchPromoteBanner = workbenchPromoteBanner,
                        inviteCampaign = inviteCampaign,
                        promoteBonusRules = promoteBonusRules,
                        promoteRuleText = promoteRuleText,
                        promoteBonusDetails = promoteBonusDetails,
                        closedAgentContext = closedAgentContext,
                        closedAgentMembers = closedAgentMembers,
                        agentCenterLoading = agentCenterLoading,
                        closedAgentSubmitting = closedAgentSubmitting,
                        closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        agentShareSubmitting = agentShareSubmitting,
                        agentShareAwaitingConfirmation = agentShareAwaitingConfirmation,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                        teamMembers = teamMembers,
                        pendingTeamMembers = pendingTeamMembers,
                        teamRanking = teamRanking,
                        workbenchTeamLocations = workbenchTeamLocations,
                        workbenchPromotionCode = promotionCode,
                        dispatchDriversLoading = dispatchDriversLoading,
                        hallOrders = hallOrders,
                        announcements = announcements,
                        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                        helpCategories = helpCategories,
                        helpQuestions = helpQuestions,
                        learningResources = learningResources,
                        workbenchDutyClockId = workbenchDutyClockId,
                        activeOrder = activeOrder,
                        assignedDispatchOrders = assignedDispatchOrders,
                        myDispatchOrders = myDispatchOrders,
                        surfacedDispatchOrderId = surfacedDispatchOrderId,
                        isListening = isListening,
                        isOnDuty = isOnDuty,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        walletFeedbackMessage = walletFeedbackMessage,
                        walletFeedbackIsError = walletFeedbackIsError,
                        walletRechargeSubmitting = walletRechargeSubmitting,
                        walletSubmitting = walletSubmitting,
                        membershipActivatingPackageId = membershipActivatingPackageId,
                        teamFeedbackMessage = teamFeedbackMessage,
                        teamFeedbackIsError = teamFeedbackIsError,
                        securityFeedbackMessage = securityFeedbackMessage,
                        securityFeedbackIsError = securityFeedbackIsError,
                        securitySubmitting = securitySubmitting,
                        messageFeedbackMessage = messageFeedbackMessage,
                        messageFeedbackIsError = messageFeedbackIsError,
                        messageActionSubmitting = messageActionSubmitting,
                        settingsFeedbackMessage = settingsFeedbackMessage,
                        settingsFeedbackIsError = settingsFeedbackIsError,
                        settingsPhoneChangeSubmitting = settingsPhoneChangeSubmitting,
                        settingsAccountCancellationSubmitting = settingsAccountCancellationSubmitting,
                        settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                        walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                        walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                        walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                        supportFeedbackMessage = supportFeedbackMessage,
                        supportFeedbackIsError = supportFeedbackIsError,
                        supportFeedbackSubmitting = supportFeedbackSubmitting,
                        supportFeedbackLoading = supportFeedbackLoading,
                        supportFeedbackRecords = supportFeedbackRecords,
                        profileFeedbackMessage = profileFeedbackMessage,
                        profileFeedbackIsError = profileFeedbackIsError,
                        avatarUploading = avatarUploading,
                        collectionQrUploading = collectionQrUploading,
                        flowFeedbackNotice = flowFeedbackNotice,
                        journeyProofs = journeyProofs,
                        isUploadingJourneyProof = isUploadingJourneyProof,
                        journeyProofStatusMessage = journeyProofStatusMessage,
                        settlementRepairTasks = settlementRepairTasks,
                        runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                        recoveredOrderNos = recoveredOrderNos,
                        pendingWechatBindStorage = pendingWechatBindStorage,
                        pendingWechatShareStorage = pendingWechatShareStorage,
                        syncRepository = syncRepository,
                        completedOrderUploadRepository = completedOrderUploadRepository,
                        backendRepository = backendRepository,
                        recordingStorage = recordingStorage,
                        recordingServiceRecoveryIssue = recordingServiceRecoveryIssue,
                        recordingState = recordingState,
                        audioUploadQueue = audioUploadQueue,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        pendingWechatBindingProfile = pendingWechatBindingProfile,
                        wechatCreatePolling = wechatCreatePolling,
                        wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                        wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                        wechatCreateCancelling = wechatCreateCancelling,
                        shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                        serviceTrackPointCount = serviceTrackPointCount,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        archivedOrders = archivedOrders,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        shouldAutoResumeService = shouldAutoResumeService,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        selectedOrderItem = selectedOrderItem,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        syncQueue = syncQueue,
                        completedOrderUploadQueue = completedOrderUploadQueue,
                        localOrderSyncTasks = localOrderSyncTasks,
                )
            }
        }
    }
}
