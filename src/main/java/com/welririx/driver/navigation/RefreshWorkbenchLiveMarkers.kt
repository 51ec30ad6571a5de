package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.canOpenMemberCenter
import com.welririx.driver.app.canUse
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Loads the workbench map's live markers: the drivers listening around the driver's last good
 * position and the positions of the driver's team. Markers belong to an online driver only, so a
 * driver who is offline (neither listening nor on duty) or signed out gets both lists emptied. The
 * callers hand over the whole state bundle; the refresh reads only what it needs of it.
 * [allowNavigationMutations] is false for a refresh made while stopping; this refresh never
 * navigates either way.
 */
internal suspend fun refreshWorkbenchLiveMarkers(
    environment: AppEnvironment,
    driverAccount: MutableState<DriverAccount>,
    workbenchNearbyDrivers: MutableState<List<com.welririx.driver.data.backend.DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<com.welririx.driver.data.backend.DriverBackendTeamLocation>>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<com.welririx.driver.data.location.ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    teamOverview: MutableState<TeamOverview>,
    isListening: MutableState<Boolean>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    backendRepository: LegacyDriverBackendRepository,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
    remoteKickoutHandled: MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: com.welririx.driver.app.DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<com.welririx.driver.data.diagnostics.DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<com.welririx.driver.data.diagnostics.DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    drawerScope: kotlinx.coroutines.CoroutineScope,
    dispatchNearbyDrivers: MutableState<List<com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<com.welririx.driver.app.DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    pricingTemplates: MutableState<List<com.welririx.driver.pricing.domain.BillingTemplate>>,
    pricingTemplate: MutableState<com.welririx.driver.pricing.domain.BillingTemplate>,
    operationSettings: MutableState<com.welririx.driver.app.DriverOperationSettings>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    pendingLoginSmsPhone: MutableState<String>,
    pendingLoginSmsCode: MutableState<String>,
    backendMapConfig: MutableState<com.welririx.driver.data.backend.DriverBackendMapConfig?>,
    memberPackages: MutableState<List<com.welririx.driver.data.backend.DriverBackendMemberPackage>>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBanner: MutableState<com.welririx.driver.data.backend.DriverBackendPromoteBanner?>,
    promotionCode: MutableState<com.welririx.driver.data.backend.DriverBackendPromotionCode?>,
    inviteCampaign: MutableState<com.welririx.driver.data.backend.DriverBackendInviteCampaign?>,
    promoteBonusRules: MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusRule>>,
    promoteRuleText: MutableState<String?>,
    promoteBonusDetails: MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail>>,
    closedAgentContext: MutableState<com.welririx.driver.data.backend.DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<com.welririx.driver.data.backend.DriverBackendClosedAgentMember>>,
    agentCenterLoading: MutableState<Boolean>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    agentShareSubmitting: MutableState<Boolean>,
    agentShareAwaitingConfirmation: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    agentFeedbackIsError: MutableState<Boolean>,
    dispatchDriversLoading: MutableState<Boolean>,
    hallOrders: MutableState<List<com.welririx.driver.app.GrabOrderCandidate>>,
    announcements: MutableState<List<com.welririx.driver.app.AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    helpCategories: MutableState<List<com.welririx.driver.app.HelpCategoryUi>>,
    helpQuestions: MutableState<List<com.welririx.driver.app.HelpQuestionUi>>,
    learningResources: MutableState<List<com.welririx.driver.app.LearningResourceUi>>,
    teamMembers: MutableState<List<com.welririx.driver.app.TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<com.welririx.driver.app.TeamMemberUi>>,
    teamRanking: MutableState<List<com.welririx.driver.app.TeamRankingItemUi>>,
    workbenchDutyClockId: MutableState<Long?>,
    assignedDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
    isOnDuty: MutableState<Boolean>,
    walletFeedbackMessage: MutableState<String?>,
    walletFeedbackIsError: MutableState<Boolean>,
    walletRechargeSubmitting: MutableState<Boolean>,
    walletSubmitting: MutableState<Boolean>,
    membershipActivatingPackageId: MutableState<Long?>,
    teamFeedbackMessage: MutableState<String?>,
    teamFeedbackIsError: MutableState<Boolean>,
    securityFeedbackMessage: MutableState<String?>,
    securityFeedbackIsError: MutableState<Boolean>,
    securitySubmitting: MutableState<Boolean>,
    messageFeedbackMessage: MutableState<String?>,
    messageFeedbackIsError: MutableState<Boolean>,
    messageActionSubmitting: MutableState<Boolean>,
    settingsFeedbackMessage: MutableState<String?>,
    settingsFeedbackIsError: MutableState<Boolean>,
    settingsPhoneChangeSubmitting: MutableState<Boolean>,
    settingsAccountCancellationSubmitting: MutableState<Boolean>,
    settingsInsuranceTermsDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    supportFeedbackMessage: MutableState<String?>,
    supportFeedbackIsError: MutableState<Boolean>,
    supportFeedbackSubmitting: MutableState<Boolean>,
    supportFeedbackLoading: MutableState<Boolean>,
    supportFeedbackRecords: MutableState<List<com.welririx.driver.data.backend.DriverBackendFeedbackRecord>>,
    profileFeedbackMessage: MutableState<String?>,
    profileFeedbackIsError: MutableState<Boolean>,
    avatarUploading: MutableState<Boolean>,
    collectionQrUploading: MutableState<Boolean>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    journeyProofs: MutableState<List<com.welririx.driver.data.backend.DriverBackendJourneyProof>>,
    isUploadingJourneyProof: MutableState<Boolean>,
    journeyProofStatusMessage: MutableState<String?>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNos: MutableState<Set<String>>,
    pendingWechatBindStorage: com.welririx.driver.data.backend.DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    syncRepository: com.welririx.driver.data.backend.DriverOrderSyncRepository,
    completedOrderUploadRepository: com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository,
    recordingStorage: com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage,
    recordingServiceRecoveryIssue: MutableState<String?>,
    recordingState: MutableState<com.welririx.driver.data.audio.DriverRecordingState>,
    audioUploadQueue: MutableState<com.welririx.driver.data.backend.AudioUploadQueueSnapshot>,
    loggedRestoredOrderNo: MutableState<String?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfile: MutableState<com.welririx.driver.data.backend.DriverWechatPendingBindProfile?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    wechatCreateFeedbackMessage: MutableState<String?>,
    wechatCreateCancelling: MutableState<Boolean>,
    shouldAutoResumeWechatCreate: MutableState<Boolean>,
    serviceTrackPointCount: MutableState<Int>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    archivedSettlementSnapshots: MutableState<List<com.welririx.driver.app.ArchivedSettlementSnapshot>>,
    shouldAutoResumeService: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: MutableState<String?>,
    selectedOrderDetail: MutableState<com.welririx.driver.data.backend.DriverBackendOrder?>,
    selectedOrderTrack: MutableState<com.welririx.driver.data.backend.DriverBackendOrderTrack?>,
    syncQueue: MutableState<com.welririx.driver.data.backend.SyncQueueSnapshot>,
    completedOrderUploadQueue: MutableState<com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasks: MutableState<List<com.welririx.driver.data.backend.LocalOrderSyncTask>>,
    allowNavigationMutations: Boolean = true,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account) || !(isListening.value || isOnDuty.value)) {
        workbenchNearbyDrivers.value = emptyList()
        workbenchTeamLocations.value = emptyList()
        return
    }
    // Without a position yet there is nowhere to look around.
    val coordinate = lastSuccessfulDriverCoordinate.value
    workbenchNearbyDrivers.value = if (coordinate != null) {
        backendRepository.fetchNearbyDriversForDispatch(
            account = account,
            latitude = coordinate.latitude,
            longitude = coordinate.longitude,
        )
    } else {
        emptyList()
    }
    val teamId = teamOverview.value.teamId
    workbenchTeamLocations.value = if (teamId != null) {
        backendRepository.fetchTeamMemberLocations(account = account, teamId = teamId)
    } else {
        emptyList()
    }
}
