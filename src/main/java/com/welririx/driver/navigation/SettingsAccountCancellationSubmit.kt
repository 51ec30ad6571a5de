/*
 * Runs the settings-screen account cancellation as one suspend call. It raises a busy flag, sends
 * the request with the current account, and lets the returned feedback pick one of two outcomes. A
 * failed request fills only the settings feedback pair and leaves every other holder as it was. A
 * successful one hands the whole set of screen state holders, storages and repositories to
 * logoutDriver, then writes the result into the login message pair. Nearly every parameter is a
 * caller-owned MutableState, storage or repository that is here only to be forwarded to
 * logoutDriver. The busy flag is cleared last, after whichever branch ran.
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
 * Submits the account cancellation request; on success the driver is signed out and the
 * result message is shown on the login screen, otherwise it is shown as a settings error.
 */
internal suspend fun submitSettingsAccountCancellation(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    settingsAccountCancellationSubmitting: MutableState<Boolean>,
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
    settingsPhoneChangeSubmitting: MutableState<Boolean>,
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
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>
    ) {
        // Raising the flag before the request means it reads true for the whole time the coroutine
        // is suspended in the call below. Because it is a Compose MutableState, any composable
        // that reads it picks up the change on its next recomposition, for example to show
        // progress. The function never reads this flag itself; it only writes true here and false
        // at the very end. Any use of it to block a second submission has to happen wherever the
        // holder is read.
        settingsAccountCancellationSubmitting.value = true
        // driverAccount.value is read once, when the request starts, so the request uses the
        // account as it stood at that moment even if the holder changes while the coroutine waits.
        // The returned feedback is the only input to the branching that follows. Its isError field
        // picks the branch, and its message is shown on one of two screens, so both outcomes
        // surface the same backend text. Environment and backend repository are passed through
        // unchanged here and are handed to logoutDriver again on success.
        val feedback = submitDriverAccountCancellationFlow(
            environment,
            backendRepository,
            driverAccount.value,
        )
        // Only isError decides the path; the message text is never inspected. An error result
        // leaves the driver signed in, with every holder untouched except the settings feedback
        // pair, so the driver stays where they were and can submit again. Any non-error result,
        // whatever its message, counts as a completed cancellation and leads to a full sign-out.
        // Worked case: isError true ends with settingsFeedbackIsError true,
        // settingsFeedbackMessage holding the message, loginMessage unchanged and the submitting
        // flag false.
        if (feedback.isError) {
            // Both holders of the settings feedback pair are set on this path, so the text is
            // always paired with isError true, whatever an earlier settings action had stored in
            // the flag. The success path never writes this pair directly; it only passes it on to
            // logoutDriver.
            settingsFeedbackIsError.value = true
            // The backend's message replaces whatever settings message was there before. Nothing
            // else changes on this path: not driverAccount, the active order, the queues or the
            // login message pair. The busy flag is still cleared by the last line of the function,
            // after this branch finishes.
            settingsFeedbackMessage.value = feedback.message
        } else {
            // On success, the sign-out is handed entirely to logoutDriver. It receives every
            // holder, storage and repository this function was given, including the settings
            // feedback pair and settingsAccountCancellationSubmitting itself. The holders are
            // passed as the same MutableState objects the screens observe, so anything
            // logoutDriver writes lands directly in shared UI state. Arguments are matched by
            // name, so a parameter added to logoutDriver without a default must also be supplied
            // here. Any new piece of signed-in state has to be threaded through both signatures
            // and through the caller.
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
            // The login message is written only after logoutDriver returns, because logoutDriver
            // is itself handed loginMessage and loginMessageIsError. Writing them afterwards means
            // the login screen ends up holding the cancellation result, whatever logoutDriver left
            // in those holders. Moving these two lines above the call could let the sign-out
            // replace them. Worked case: isError false ends with the message in loginMessage,
            // loginMessageIsError false and the submitting flag false.
            loginMessage.value = feedback.message
            // false marks the text as a normal notice, since reaching this branch means the
            // request reported no error. The flag is written explicitly rather than relying on its
            // current value, so a true left in it from before does not carry over and present the
            // confirmation as a failure.
            loginMessageIsError.value = false
        }
        // Cleared on both branches as the final step. On the success path this also runs after
        // logoutDriver, which was handed this same holder, so the flag ends false whatever the
        // sign-out stored in it. Keeping the reset after the if/else, rather than repeating it
        // inside each branch, keeps the two outcomes from drifting apart in how they release the
        // busy state.
        settingsAccountCancellationSubmitting.value = false
    }
