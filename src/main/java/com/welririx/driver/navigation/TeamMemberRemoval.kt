/*
 * Removes one member from the signed-in driver's team and reports the outcome through the team
 * feedback message and error flag. The removal itself runs in removeDriverTeamMemberFlow. That
 * flow receives the current account, the member id, the backend repository and a callback. The
 * callback reloads the team surface by handing every shared MutableState holder on to
 * refreshTeamSurfaceState. Those holders belong to the caller and are passed by reference, so a
 * refresh writes straight into the same state the screens observe. Feedback is written only after
 * the flow has returned, so it reflects the flow's final result rather than anything set while the
 * removal was in progress.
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

/**
 * Suspends until the removal flow returns, then sets teamFeedbackIsError and teamFeedbackMessage
 * from its result. memberId, backendRepository and driverAccount are also used directly by the
 * flow; every other parameter exists only to be forwarded unchanged to refreshTeamSurfaceState.
 * Its list must therefore stay in step with that function's: a parameter added there has to be
 * added here and passed on below. If the flow throws, the exception propagates and neither
 * feedback field changes. That includes a CancellationException when the calling coroutine is
 * cancelled.
 */
internal suspend fun removeTeamMember(
    memberId: Long,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    environment: AppEnvironment,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    isListening: MutableState<Boolean>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    remoteKickoutHandled: MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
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
    workbenchDutyClockId: MutableState<Long?>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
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
    selectedOrderItem: MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: MutableState<String?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    syncQueue: MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>
) {
    // driverAccount.value is read once, when the call starts, so the flow works with the account
    // as it was at that moment even if the state changes while it suspends. The refresh lambda
    // instead captures the holders themselves, so whenever the flow invokes it the refresh reads
    // and writes their current values. The lambda is only built here, not run. Whether, when and
    // how often the team surface is refreshed is decided inside removeDriverTeamMemberFlow. Every
    // argument is passed by name, so this list does not have to follow the parameter order of
    // refreshTeamSurfaceState.
    val result = removeDriverTeamMemberFlow(
        account = driverAccount.value,
        memberId = memberId,
        backendRepository = backendRepository,
        refreshTeamSurfaceState = {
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
        },
    )
    // Both feedback fields are set only after removeDriverTeamMemberFlow has returned.
    // refreshTeamSurfaceState also receives teamFeedbackMessage and teamFeedbackIsError, so any
    // value a refresh call made during the flow left in them is replaced here by the removal
    // result. The error flag is assigned first, so by the time the new message is in place the
    // flag already describes it.
    teamFeedbackIsError.value = result.isError
    // The message comes straight from the flow result; this function adds no text of its own. It
    // also never clears the message or times it out, so the text stays in teamFeedbackMessage
    // until other code writes that state.
    teamFeedbackMessage.value = result.message
}
