/*
 * Decides whether a failed profile request is a lost sign-in, and if so hands the whole signed-in
 * app state to the shared sign-out routine. There are two steps: a type check on the error, then
 * one call that receives every state holder, repository and storage this function was given. The
 * holders belong to the caller and are only passed on here; this function reads or writes none of
 * them itself. The Boolean result is the only thing the caller gets back. The caller uses it to
 * decide whether its own error handling should still run.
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
import com.welririx.driver.data.backend.DriverBackendAuthenticationException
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
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope

/**
 * A profile edit that failed: when the backend no longer accepts the token, the driver is signed
 * out (forceLogoutOnBackendUnauthorized, which also tells why on the sign-in page) and this
 * answers true, so the profile page shows no error of its own. Any other failure answers false
 * and stays the page's to show.
 */
internal fun handleRemoteKickout(
    throwable: Throwable,
    environment: AppEnvironment,
    driverAccount: MutableState<DriverAccount>,
    backendRepository: LegacyDriverBackendRepository,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    operationSettings: MutableState<DriverOperationSettings>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    remoteKickoutHandled: MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    pendingLoginSmsPhone: MutableState<String>,
    pendingLoginSmsCode: MutableState<String>,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    promotionCode: MutableState<DriverBackendPromotionCode?>,
    inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: MutableState<String?>,
    promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    agentCenterLoading: MutableState<Boolean>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    agentShareSubmitting: MutableState<Boolean>,
    agentShareAwaitingConfirmation: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    agentFeedbackIsError: MutableState<Boolean>,
    dispatchDriversLoading: MutableState<Boolean>,
    hallOrders: MutableState<List<GrabOrderCandidate>>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    helpCategories: MutableState<List<HelpCategoryUi>>,
    helpQuestions: MutableState<List<HelpQuestionUi>>,
    learningResources: MutableState<List<LearningResourceUi>>,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    workbenchDutyClockId: MutableState<Long?>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
    isOnDuty: MutableState<Boolean>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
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
    settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    supportFeedbackMessage: MutableState<String?>,
    supportFeedbackIsError: MutableState<Boolean>,
    supportFeedbackSubmitting: MutableState<Boolean>,
    supportFeedbackLoading: MutableState<Boolean>,
    supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
    profileFeedbackMessage: MutableState<String?>,
    profileFeedbackIsError: MutableState<Boolean>,
    avatarUploading: MutableState<Boolean>,
    collectionQrUploading: MutableState<Boolean>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    isUploadingJourneyProof: MutableState<Boolean>,
    journeyProofStatusMessage: MutableState<String?>,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNos: MutableState<Set<String>>,
    pendingWechatBindStorage: DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    recordingServiceRecoveryIssue: MutableState<String?>,
    recordingState: MutableState<DriverRecordingState>,
    audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    loggedRestoredOrderNo: MutableState<String?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    wechatCreateFeedbackMessage: MutableState<String?>,
    wechatCreateCancelling: MutableState<Boolean>,
    shouldAutoResumeWechatCreate: MutableState<Boolean>,
    serviceTrackPointCount: MutableState<Int>,
    settlementReturningHome: MutableState<Boolean>,
    workbenchMapInstanceKey: MutableState<Long>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    shouldAutoResumeService: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    isListening: MutableState<Boolean>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: MutableState<String?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    syncQueue: MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
): Boolean {
    // The `is` check matches the authentication exception and any subclass of it. Any other
    // failure, such as a timeout or a rejected field, returns false at once with no holder
    // touched. The caller then keeps and shows that error itself.
    if (throwable !is DriverBackendAuthenticationException) return false
    // The caught throwable goes in as `error`, with a fixed source label naming the profile area.
    // Every other argument is this function's parameter of the same name, passed on unchanged and
    // in the same order. The call uses named arguments, so a new required parameter on the
    // sign-out routine stops this call compiling until it is threaded through here too. A
    // parameter with a default would not stop it.
    forceLogoutOnBackendUnauthorized(
        error = throwable,
        sourceLabel = "个人中心",
        environment = environment,
        driverAccount = driverAccount,
        backendRepository = backendRepository,
        pricingTemplates = pricingTemplates,
        operationSettings = operationSettings,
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
        remoteKickoutHandled = remoteKickoutHandled,
        context = context,
        defaultPricingTemplates = defaultPricingTemplates,
        defaultOperationSettings = defaultOperationSettings,
        signedOutSurfaceSeed = signedOutSurfaceSeed,
        locationTracker = locationTracker,
        drawerScope = drawerScope,
        workbenchNearbyDrivers = workbenchNearbyDrivers,
        workbenchTeamLocations = workbenchTeamLocations,
        dispatchNearbyDrivers = dispatchNearbyDrivers,
        incomingAssignedDispatch = incomingAssignedDispatch,
        loginAgreementChecked = loginAgreementChecked,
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
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        teamRanking = teamRanking,
        workbenchDutyClockId = workbenchDutyClockId,
        assignedDispatchOrders = assignedDispatchOrders,
        myDispatchOrders = myDispatchOrders,
        surfacedDispatchOrderId = surfacedDispatchOrderId,
        isOnDuty = isOnDuty,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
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
        isListening = isListening,
        selectedOrderItem = selectedOrderItem,
        recentlySettledOrderNo = recentlySettledOrderNo,
        selectedOrderDetail = selectedOrderDetail,
        selectedOrderTrack = selectedOrderTrack,
        syncQueue = syncQueue,
        completedOrderUploadQueue = completedOrderUploadQueue,
        localOrderSyncTasks = localOrderSyncTasks,
    )
    // The function only gets here if the sign-out call returned normally. If that call throws, the
    // exception leaves this function and no result is returned at all.
    return true
}
