/*
 * Changes the signed-in driver's phone number through the backend and, only when that succeeds,
 * runs the full sign-out so the driver must log in again. A single busy flag brackets the work: it
 * is raised first and cleared last, so the settings screen can block a second submit while the
 * request is in flight. The result's error flag and message go to the settings feedback states on
 * every path. On success, the same message is then repeated on the login screen as a non-error
 * notice. All the state is Compose MutableState holders, so each write here is seen by whichever
 * composables read them, in the order written.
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
 * Submits a phone number change for the signed-in driver and reports the outcome. Only
 * phoneNumber, smsCode, environment, backendRepository, driverAccount and the settings and login
 * feedback states are used directly. Every other parameter is passed straight to logoutDriver, so
 * it must receive the same state holders the rest of the screen reads. This function does no
 * checking of phoneNumber and passes it through unchanged. It suspends, so the states below change
 * across suspension points of the caller's coroutine.
 */
@Suppress("unused")
private suspend fun submitSettingsPhoneChange(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    phoneNumber: String,
    smsCode: String,
    settingsPhoneChangeSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    settingsFeedbackIsError: MutableState<Boolean>,
    settingsFeedbackMessage: MutableState<String?>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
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
) {
    // Raised before the request so the busy state is already visible during the backend call. It
    // is cleared only at the end of this function, after any sign-out, so the screen stays busy
    // until the whole sequence has run. On the failure path nothing else runs between the feedback
    // writes and the reset, so the driver sees the error message with the form enabled again.
    settingsPhoneChangeSubmitting.value = true
    // The account is read from driverAccount once, at call time, and passed as a plain value. A
    // change to driverAccount while the request is pending is not seen by this call. Only two
    // fields of the response are read afterwards: isError picks the branch, and message is shown
    // to the driver. The environment and backend repository passed here are the same instances
    // later handed to logoutDriver, so sign-out works against the same backend.
    val response = submitDriverPhoneChangeFlow(
        environment = environment,
        backendRepository = backendRepository,
        account = driverAccount.value,
        phoneNumber = phoneNumber,
        smsCode = smsCode,
    )
    // Written before the message and on both outcomes, so a message from an earlier failed attempt
    // is never left paired with a stale error flag. For example, a failed response sets true here
    // and shows its text in red. A later successful response sets false here and replaces that
    // text.
    settingsFeedbackIsError.value = response.isError
    // Overwrites any earlier settings message unconditionally. If the response message is null,
    // the settings feedback is cleared rather than kept. This write happens before logoutDriver,
    // which also receives settingsFeedbackMessage. So the value the settings screen holds after a
    // successful change is whatever logoutDriver leaves there, not necessarily this message.
    settingsFeedbackMessage.value = response.message
    // A successful phone change signs the driver out and shows the result on the login screen.
    if (!response.isError) {
        // Runs only when isError is false, and only after the settings feedback has been written.
        // It receives every screen state holder, including loginMessage, loginMessageIsError and
        // settingsPhoneChangeSubmitting. The writes that follow therefore take effect after
        // anything logoutDriver does to those same holders. Passing a different holder than the
        // one the screen reads for any parameter would leave that piece of state untouched by the
        // sign-out.
        logoutDriver(
            context = context,
            defaultPricingTemplates = defaultPricingTemplates,
            defaultPricingTemplate = defaultPricingTemplate,
            defaultOperationSettings = defaultOperationSettings,
            signedOutSurfaceSeed = signedOutSurfaceSeed,
            driverAccount = driverAccount,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            locationTracker = locationTracker,
            environment = environment,
            drawerScope = drawerScope,
            workbenchNearbyDrivers = workbenchNearbyDrivers,
            workbenchTeamLocations = workbenchTeamLocations,
            dispatchNearbyDrivers = dispatchNearbyDrivers,
            incomingAssignedDispatch = incomingAssignedDispatch,
            backendRepository = backendRepository,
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
        // Set after logoutDriver returns, so it replaces whatever login message the sign-out left
        // behind. That way the driver lands on the login screen with the phone change result
        // rather than a generic sign-out notice. For example, a response with isError false and
        // message m ends with loginMessage equal to m, and the flag below is set to false.
        loginMessage.value = response.message
        // Forced to false instead of copying response.isError. Within this branch the two are
        // equal, since the branch is only entered when isError is false, but the explicit value
        // keeps the login notice non-error even if logoutDriver set the flag.
        loginMessageIsError.value = false
    }
    // Reached on both the success and failure paths, and always as the last write. It therefore
    // wins over any value logoutDriver may have put into this same holder. After a successful
    // change the busy flag is false again, ready for the next time the settings screen is shown.
    settingsPhoneChangeSubmitting.value = false
}
