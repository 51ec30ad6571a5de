/*
 * Runs the team-surface refresh so that nothing it throws reaches the caller. It takes every state
 * holder, repository, storage and default the refresh needs and hands each one on unchanged to
 * refreshTeamSurfaceState inside runCatching. The Result from runCatching is dropped, so the
 * caller never gets a return value or an error signal. The MutableState holders are passed by
 * reference and are the only channel back to the UI. Whatever the refresh writes into them stays
 * written, even if it later throws partway, because runCatching does not undo earlier writes.
 */
package com.welririx.driver.navigation

import android.content.Context
import kotlinx.coroutines.CoroutineScope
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

/**
 * Must be called from a coroutine, because it suspends for as long as refreshTeamSurfaceState
 * does. runCatching catches any Throwable, so the caller cannot tell whether the refresh finished,
 * failed, or stopped partway. Every argument is passed by name, so parameter order here does not
 * have to match the callee. If refreshTeamSurfaceState gains a parameter without a default, this
 * signature and the call below both need a matching entry before this file compiles again. Plain
 * values such as context, currentDestination and the default templates are read at call time, not
 * observed later.
 */
internal suspend fun refreshTeamSurfaceStateSafely(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: androidx.compose.runtime.MutableState<DriverAccount>,
    teamOverview: androidx.compose.runtime.MutableState<TeamOverview>,
    teamMembers: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    teamRanking: androidx.compose.runtime.MutableState<List<TeamRankingItemUi>>,
    workbenchTeamLocations: androidx.compose.runtime.MutableState<List<DriverBackendTeamLocation>>,
    activeOrder: androidx.compose.runtime.MutableState<ActiveServiceOrder?>,
    isListening: androidx.compose.runtime.MutableState<Boolean>,
    serviceLocationSnapshot: androidx.compose.runtime.MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: androidx.compose.runtime.MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: androidx.compose.runtime.MutableState<DriverMapCoordinate?>,
    onlineStartedAtEpochMillis: androidx.compose.runtime.MutableState<Long?>,
    onlineAccumulatedTodayMillis: androidx.compose.runtime.MutableState<Long>,
    onlineAccumulatedDayKey: androidx.compose.runtime.MutableState<String?>,
    workbenchNearbyDrivers: androidx.compose.runtime.MutableState<List<DriverBackendNearbyDriver>>,
    remoteKickoutHandled: androidx.compose.runtime.MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: androidx.compose.runtime.MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: androidx.compose.runtime.MutableState<List<DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    dispatchNearbyDrivers: androidx.compose.runtime.MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: androidx.compose.runtime.MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: androidx.compose.runtime.MutableState<Boolean>,
    pricingTemplates: androidx.compose.runtime.MutableState<List<BillingTemplate>>,
    pricingTemplate: androidx.compose.runtime.MutableState<BillingTemplate>,
    operationSettings: androidx.compose.runtime.MutableState<DriverOperationSettings>,
    hydratedSessionKey: androidx.compose.runtime.MutableState<String?>,
    failedHydrationSessionKey: androidx.compose.runtime.MutableState<String?>,
    forceNavigateWorkbenchOnAuth: androidx.compose.runtime.MutableState<Boolean>,
    loginMessage: androidx.compose.runtime.MutableState<String?>,
    loginMessageIsError: androidx.compose.runtime.MutableState<Boolean>,
    pendingLoginSmsPhone: androidx.compose.runtime.MutableState<String>,
    pendingLoginSmsCode: androidx.compose.runtime.MutableState<String>,
    backendMapConfig: androidx.compose.runtime.MutableState<DriverBackendMapConfig?>,
    memberPackages: androidx.compose.runtime.MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecords: androidx.compose.runtime.MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: androidx.compose.runtime.MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBanner: androidx.compose.runtime.MutableState<DriverBackendPromoteBanner?>,
    promotionCode: androidx.compose.runtime.MutableState<DriverBackendPromotionCode?>,
    inviteCampaign: androidx.compose.runtime.MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: androidx.compose.runtime.MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: androidx.compose.runtime.MutableState<String?>,
    promoteBonusDetails: androidx.compose.runtime.MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContext: androidx.compose.runtime.MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: androidx.compose.runtime.MutableState<List<DriverBackendClosedAgentMember>>,
    agentCenterLoading: androidx.compose.runtime.MutableState<Boolean>,
    closedAgentSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    closedAgentPolicyDialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    agentShareSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    agentShareAwaitingConfirmation: androidx.compose.runtime.MutableState<Boolean>,
    agentFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    agentFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    dispatchDriversLoading: androidx.compose.runtime.MutableState<Boolean>,
    hallOrders: androidx.compose.runtime.MutableState<List<GrabOrderCandidate>>,
    announcements: androidx.compose.runtime.MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: androidx.compose.runtime.MutableState<Int>,
    helpCategories: androidx.compose.runtime.MutableState<List<HelpCategoryUi>>,
    helpQuestions: androidx.compose.runtime.MutableState<List<HelpQuestionUi>>,
    learningResources: androidx.compose.runtime.MutableState<List<LearningResourceUi>>,
    workbenchDutyClockId: androidx.compose.runtime.MutableState<Long?>,
    assignedDispatchOrders: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: androidx.compose.runtime.MutableState<Long?>,
    isOnDuty: androidx.compose.runtime.MutableState<Boolean>,
    walletFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    walletFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    walletRechargeSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    walletSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    membershipActivatingPackageId: androidx.compose.runtime.MutableState<Long?>,
    teamFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    teamFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    securityFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    securityFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    securitySubmitting: androidx.compose.runtime.MutableState<Boolean>,
    messageFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    messageFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    messageActionSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    settingsFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    settingsFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    settingsPhoneChangeSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    settingsAccountCancellationSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    settingsInsuranceTermsDocument: androidx.compose.runtime.MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocument: androidx.compose.runtime.MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocument: androidx.compose.runtime.MutableState<DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocument: androidx.compose.runtime.MutableState<DriverBackendPolicyDocument?>,
    supportFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    supportFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    supportFeedbackSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    supportFeedbackLoading: androidx.compose.runtime.MutableState<Boolean>,
    supportFeedbackRecords: androidx.compose.runtime.MutableState<List<DriverBackendFeedbackRecord>>,
    profileFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    profileFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    avatarUploading: androidx.compose.runtime.MutableState<Boolean>,
    collectionQrUploading: androidx.compose.runtime.MutableState<Boolean>,
    flowFeedbackNotice: androidx.compose.runtime.MutableState<FlowFeedbackNotice?>,
    journeyProofs: androidx.compose.runtime.MutableState<List<DriverBackendJourneyProof>>,
    isUploadingJourneyProof: androidx.compose.runtime.MutableState<Boolean>,
    journeyProofStatusMessage: androidx.compose.runtime.MutableState<String?>,
    settlementRepairTasks: androidx.compose.runtime.MutableState<List<SettlementRepairTask>>,
    runtimeSyncRepairTasks: androidx.compose.runtime.MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNos: androidx.compose.runtime.MutableState<Set<String>>,
    pendingWechatBindStorage: DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    recordingServiceRecoveryIssue: androidx.compose.runtime.MutableState<String?>,
    recordingState: androidx.compose.runtime.MutableState<DriverRecordingState>,
    audioUploadQueue: androidx.compose.runtime.MutableState<AudioUploadQueueSnapshot>,
    loggedRestoredOrderNo: androidx.compose.runtime.MutableState<String?>,
    pendingWechatCreateSession: androidx.compose.runtime.MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfile: androidx.compose.runtime.MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePolling: androidx.compose.runtime.MutableState<Boolean>,
    wechatCreateLastCheckedLabel: androidx.compose.runtime.MutableState<String?>,
    wechatCreateFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    wechatCreateCancelling: androidx.compose.runtime.MutableState<Boolean>,
    shouldAutoResumeWechatCreate: androidx.compose.runtime.MutableState<Boolean>,
    serviceTrackPointCount: androidx.compose.runtime.MutableState<Int>,
    settlementReturningHome: androidx.compose.runtime.MutableState<Boolean>,
    workbenchMapInstanceKey: androidx.compose.runtime.MutableState<Long>,
    archivedOrders: androidx.compose.runtime.MutableState<List<OrderListItemUi>>,
    archivedSettlementSnapshots: androidx.compose.runtime.MutableState<List<ArchivedSettlementSnapshot>>,
    shouldAutoResumeService: androidx.compose.runtime.MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: androidx.compose.runtime.MutableState<Boolean>,
    selectedOrderItem: androidx.compose.runtime.MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: androidx.compose.runtime.MutableState<String?>,
    selectedOrderDetail: androidx.compose.runtime.MutableState<DriverBackendOrder?>,
    selectedOrderTrack: androidx.compose.runtime.MutableState<DriverBackendOrderTrack?>,
    syncQueue: androidx.compose.runtime.MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: androidx.compose.runtime.MutableState<CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasks: androidx.compose.runtime.MutableState<List<LocalOrderSyncTask>>
) {
    // Any failure of the refresh is swallowed.
    runCatching {
        // Every argument keeps the name it has in this wrapper. The call's result is not kept,
        // and any exception goes to runCatching, which drops it.
        refreshTeamSurfaceState(
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        teamRanking = teamRanking,
        workbenchTeamLocations = workbenchTeamLocations,
        activeOrder = activeOrder,
        isListening = isListening,
        serviceLocationSnapshot = serviceLocationSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        workbenchNearbyDrivers = workbenchNearbyDrivers,
        remoteKickoutHandled = remoteKickoutHandled,
        context = context,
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
        drawerScope = drawerScope,
        dispatchNearbyDrivers = dispatchNearbyDrivers,
        incomingAssignedDispatch = incomingAssignedDispatch,
        loginAgreementChecked = loginAgreementChecked,
        pricingTemplates = pricingTemplates,
        pricingTemplate = pricingTemplate,
        operationSettings = operationSettings,
        hydratedSessionKey = hydratedSessionKey,
        failedHydrationSessionKey = failedHydrationSessionKey,
        forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
        loginMessage = loginMessage,
        loginMessageIsError = loginMessageIsError,
        pendingLoginSmsPhone = pendingLoginSmsPhone,
        pendingLoginSmsCode = pendingLoginSmsCode,
        backendMapConfig = backendMapConfig,
        memberPackages = memberPackages,
        walletWithdrawalRecords = walletWithdrawalRecords,
        walletDeductionRecords = walletDeductionRecords,
        workbenchPromoteBanner = workbenchPromoteBanner,
        promotionCode = promotionCode,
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
        dispatchDriversLoading = dispatchDriversLoading,
        hallOrders = hallOrders,
        announcements = announcements,
        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
        helpCategories = helpCategories,
        helpQuestions = helpQuestions,
        learningResources = learningResources,
        workbenchDutyClockId = workbenchDutyClockId,
        assignedDispatchOrders = assignedDispatchOrders,
        myDispatchOrders = myDispatchOrders,
        surfacedDispatchOrderId = surfacedDispatchOrderId,
        isOnDuty = isOnDuty,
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
