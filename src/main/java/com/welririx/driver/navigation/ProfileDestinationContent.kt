/*
 * Renders the driver's personal-center screen and connects its actions to the backend. A keyed
 * LaunchedEffect passes every caller-owned state holder to loadPersonalCenter. While the caller
 * reports hydration as pending, a loading surface stands in for the screen. Once ready,
 * DriverMainProfileRouteContent receives the current account plus callbacks: three navigate, and
 * five launch coroutines on drawerScope. Each of the five raises a busy flag, runs repository
 * calls under Dispatchers.IO, then writes the account and a message/error pair back into the
 * shared state. The avatar, collection-code and basic-profile actions first offer any failure to
 * handleRemoteKickout, which can suppress the error text.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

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
import com.welririx.driver.app.sessionKey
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
import com.welririx.driver.data.backend.uploadDiagnosticsSnapshot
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
import com.welririx.driver.feature.profile.AvatarUploadRequest
import com.welririx.driver.feature.profile.BasicProfileUpdateRequest
import com.welririx.driver.feature.profile.CollectionQrChannel
import com.welririx.driver.feature.profile.CollectionQrUploadRequest
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own apart from the two remembered function references for the dismiss
 * callbacks. Every MutableState parameter is created and kept by the caller, so writes made here
 * are seen by anything else reading the same holders. Most parameters are never read in this body
 * and are only forwarded by name to loadPersonalCenter and handleRemoteKickout, so each named
 * argument in those long lists has to match a parameter of those functions.
 * authenticatedSessionHydrationPending is a plain Boolean, so it only changes when the caller
 * recomposes this function with a new value.
 */
@Composable
internal fun ProfileDestinationContent(
    environment: AppEnvironment,
    authenticatedSessionHydrationPending: Boolean,
    profileRouteUiState: DriverProfileRouteUiState,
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
    navController: NavHostController,
    profileDiagnosticsUploading: MutableState<Boolean>,
    recordingPermissionGranted: MutableState<Boolean>,
    appVersionLabel: String,
    basicProfileUpdating: MutableState<Boolean>,
) {
    // Re-hydrates the signed-in session whenever the account session or the backend mode changes.
    LaunchedEffect(driverAccount.value.sessionKey(), environment.mockBackendEnabled) {
        // The effect is declared before the `when`, so it is launched in both the pending and the
        // ready branch. A change in either key cancels the running hydration coroutine and starts
        // a new one, so loadPersonalCenter has to tolerate being cut off partway.
        loadPersonalCenter(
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
    }
    when {
        // While the caller reports hydration as pending, only a loading surface with two fixed
        // escaped texts is shown. None of the profile callbacks below exist in this state, so no
        // action can fire. When the flag turns false, the next composition takes the else branch,
        // builds the local dismiss functions and hands the callbacks to the profile content.
        authenticatedSessionHydrationPending -> DriverAuthenticatedSurfaceLoadingContent(
            title = "\u6b63\u5728\u52a0\u8f7d\u4e2a\u4eba\u4e2d\u5fc3",
            message = "\u6b63\u5728\u540c\u6b65\u8d26\u53f7\u80fd\u529b\u548c\u9875\u9762\u914d\u7f6e\uff0c\u8bf7\u7a0d\u5019\u3002",
        )
        else -> {
            // Local function used as the password-feedback dismiss callback. It blanks the
            // security message to an empty string, not null, and clears the error flag, so the
            // same pair that onSubmitPasswordChange writes is reset together.
            fun clearSecurityFeedback() {
                securityFeedbackMessage.value = ""
                securityFeedbackIsError.value = false
            }

            // Does the same reset for the shared profile message pair, which the diagnostics,
            // avatar, collection-code and basic-profile actions all write, so dismissing clears
            // whichever of those four produced the last text. Both functions are wrapped in
            // remember with no keys further down, so the profile content receives one unchanged
            // reference across recompositions.
            fun clearProfileFeedback() {
                profileFeedbackMessage.value = ""
                profileFeedbackIsError.value = false
            }

            // Reading driverAccount.value here subscribes this composition to the account holder.
            // When an action below copies a new avatar URL, collection code, name or city into it,
            // the screen recomposes with the updated account. The callbacks are fresh lambdas on
            // each composition, and most state they use is read through .value when their
            // coroutine runs, not when the lambda was created.
            DriverMainProfileRouteContent(
                account = driverAccount.value,
                uiState = profileRouteUiState,
                onNavigateCertificationProfile = {
                    navController.navigate(DriverDestination.CertificationProfile.route)
                },
                onNavigateTeamCenter = {
                    navController.navigate(DriverDestination.TeamCenter.route)
                },
                onNavigateAgentCenter = {
                    navController.navigate(DriverDestination.AgentCenter.route)
                },
                onUploadDiagnostics = {
                    drawerScope.launch {
                        // Re-entry guard. A second tap while an upload is still running returns at
                        // once, because the flag is set before the first suspension point and only
                        // cleared after the upload has finished one way or the other.
                        if (profileDiagnosticsUploading.value) return@launch
                        // Binds the repository to a local for the calls below. This early return
                        // sits before the flag is raised, so it cannot leave
                        // profileDiagnosticsUploading stuck at true.
                        val repository = backendRepository ?: return@launch
                        // Raised before runCatching, so it stays up for the whole request build
                        // and upload. The matching reset sits after the runCatching chain, where
                        // both outcomes reach it.
                        profileDiagnosticsUploading.value = true
                        // runCatching turns any exception from building the request or from the
                        // upload into a failure result instead of ending the coroutine. That is
                        // what lets the flag reset at the end run after a failed upload as well as
                        // a successful one.
                        runCatching {
                            // The snapshot is assembled from state as it stands when the coroutine
                            // reaches this line. authenticatedSessionHydrationPending is the value
                            // captured when this lambda was created, and since the lambda only
                            // exists in the else branch, it is false here.
                            // currentDestination?.route passes null when no destination is
                            // current.
                            val request = buildDiagnosticsUploadRequest(
                                currentRoute = currentDestination?.route,
                                driverAccount = driverAccount.value,
                                authenticatedSessionHydrationPending = authenticatedSessionHydrationPending,
                                recordingPermissionGranted = recordingPermissionGranted.value,
                                activeOrder = activeOrder.value,
                                pendingWechatCreateSession = pendingWechatCreateSession.value,
                                diagnosticEvents = diagnosticEvents.value,
                                crashRecords = crashRecords.value,
                                appVersion = appVersionLabel,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                serviceAutoMeterState = serviceAutoMeterState.value,
                            )
                            // Only the network upload moves to the IO dispatcher. Building the
                            // request above and the state writes below run in drawerScope's own
                            // context.
                            withContext(Dispatchers.IO) {
                                // The upload's return value is ignored: finishing without an
                                // exception is what counts as success, and any throw lands in
                                // onFailure.
                                repository.uploadDiagnosticsSnapshot(request = request)
                            }
                        }.onSuccess {
                            // The error flag is cleared explicitly on success because this action
                            // does not reset the message pair before it starts. Without this line,
                            // an earlier failure would leave the new success text flagged as an
                            // error.
                            profileFeedbackIsError.value = false
                            // A fixed success string, written into the profile message pair shared
                            // by four actions, so it replaces whatever text another profile action
                            // left there.
                            profileFeedbackMessage.value = "诊断信息已上传"
                        }.onFailure { throwable ->
                            profileFeedbackIsError.value = true
                            // A throwable with no message falls back to toString(), which for a
                            // message-less exception is just its class name. For example, a bare
                            // IllegalStateException() would show as
                            // java.lang.IllegalStateException. Diagnostics failures are not passed
                            // to handleRemoteKickout, so every failure here becomes visible text.
                            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
                        }
                        // Reached on both outcomes because runCatching absorbed any exception.
                        // Clearing the flag reopens the guard at the top, so another upload can
                        // start.
                        profileDiagnosticsUploading.value = false
                    }
                },
                onSubmitPasswordChange = { currentPassword: String, newPassword: String ->
                    drawerScope.launch {
                        // Password change: clears the security pair, runs changePassword under IO,
                        // checks the answer code and reports through the same pair, with
                        // securitySubmitting raised for the duration.
                        val repository = backendRepository
                        // With the mock backend on, or no repository, the tap does nothing at all:
                        // no message is cleared and no busy flag is set. The avatar,
                        // collection-code and basic-profile actions open with the same gate.
                        if (environment.mockBackendEnabled || repository == null) return@launch
                        // Clears the previous outcome before the request, so an old success or
                        // error text is not shown next to the in-progress state.
                        securityFeedbackMessage.value = ""
                        // Resetting the error flag here is what lets the success path further down
                        // write only the message text.
                        securityFeedbackIsError.value = false
                        // Raised only after the gate and the reset, so the early return above can
                        // never leave it set.
                        securitySubmitting.value = true
                        // The network call and the code check both sit inside runCatching. A
                        // rejected change and a thrown transport error therefore end in the same
                        // onFailure branch.
                        runCatching {
                            // securityResult is the repository's raw answer object; only its code
                            // field is read below.
                            val securityResult = withContext(Dispatchers.IO) {
                                // The account is read when the IO block runs, so the request
                                // carries whatever account the holder has at that moment.
                                repository.changePassword(
                                    account = driverAccount.value, oldPassword = currentPassword, newPassword = newPassword,
                                )
                            }
                            // The backend's answer code 0 means the change was stored; anything
                            // else makes `require` throw IllegalArgumentException with this text,
                            // and onFailure shows that text.
                            require(securityResult.optInt("code", -1) == 0) { "密码修改未完成" }
                            // Reached only when require passed. The error flag is still false from
                            // the reset above, so only the text is written. Example: an answer
                            // with code 0 shows this text, while an answer without a code field
                            // reads as -1 through the fallback and fails.
                            securityFeedbackMessage.value = "密码已更新"
                        }.onFailure { throwable ->
                            securityFeedbackIsError.value = true
                            // Failures, including the fixed text from require, go into the
                            // security pair. This path makes no handleRemoteKickout call, so every
                            // password failure is shown as text.
                            securityFeedbackMessage.value = throwable.message ?: throwable.toString()
                        }.also {
                            // also runs after onFailure on both outcomes, because runCatching has
                            // already absorbed the exception. securitySubmitting is cleared
                            // whether the change succeeded or not.
                            securitySubmitting.value = false
                        }
                    }
                },
                onUploadAvatar = { request: AvatarUploadRequest ->
                    drawerScope.launch {
                        // Avatar upload: the picked bytes become a hosted file, the account's
                        // avatar is pointed at that file's URL, and the local account copies the
                        // URL. avatarUploading and the profile message pair show progress and
                        // outcome.
                        val repository = backendRepository
                        // Same mock/repository gate as the password change. Returning here leaves
                        // avatarUploading and the profile message untouched.
                        if (environment.mockBackendEnabled || repository == null) return@launch
                        // Clearing the shared profile message removes text left by any of the four
                        // profile actions before this upload starts.
                        profileFeedbackMessage.value = ""
                        // The error flag is reset together with the text, so the success path only
                        // needs to write the message.
                        profileFeedbackIsError.value = false
                        // Raised only after the gate, so an early return cannot leave it set. It
                        // is cleared in the also block at the end.
                        avatarUploading.value = true
                        // Covers the upload, the avatar update and the blank check, so a failure
                        // in any of the three takes the same onFailure path with its kickout
                        // check.
                        runCatching {
                            // .also hands back its receiver, so result is the URL returned by
                            // uploadCommonFile, not anything updateAvatar returns. If
                            // uploadCommonFile throws, updateAvatar never runs. If updateAvatar
                            // throws, result is never assigned and the local account keeps its old
                            // avatar.
                            val result = withContext(Dispatchers.IO) {
                                // The picked bytes go up as a common file and the account's avatar
                                // is pointed at the returned URL, both inside this IO block.
                                repository.uploadCommonFile(driverAccount.value, request.fileName, request.bytes, request.mimeType)
                                    .also { avatarUrl -> repository.updateAvatar(driverAccount.value, avatarUrl) }
                            }
                            // An upload that gave no URL counts as not done.
                            require(result.isNotBlank()) { "头像更新未完成" }
                            // The edit's answer carries no account, so the local account takes
                            // the stored URL; the rest of it stays as it was.
                            driverAccount.value = driverAccount.value.copy(avatarUrl = result)
                            // Written only after the local account holds the new URL. The error
                            // flag is still false from the reset before the request.
                            profileFeedbackMessage.value = "已更新你的头像资料"
                        }.onFailure { throwable ->
                            if (
                                handleRemoteKickout(
                                    throwable = throwable,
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
                            ) return@onFailure
                            // Reached only when handleRemoteKickout returned false. When it
                            // returns true, return@onFailure skips these two writes, so the
                            // message pair stays as it was cleared at the start.
                            profileFeedbackIsError.value = true
                            // Same fallback as the other actions: the exception message, or
                            // toString() when there is none. A blank URL therefore shows the fixed
                            // text given to require.
                            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
                        }.also {
                            // return@onFailure exits only the onFailure lambda, so this also still
                            // runs after a handled kickout. avatarUploading is cleared after
                            // success, after a shown failure and after a kickout alike.
                            avatarUploading.value = false
                        }
                    }
                },
                onUploadCollectionQr = { request: CollectionQrUploadRequest ->
                    drawerScope.launch {
                        // Collection-code upload for one channel. It asks for an upload ticket,
                        // sends the bytes, stores the ticket's fileUrl as that channel's code,
                        // then copies the URL into the local account.
                        val repository = backendRepository
                        // Same gate as the other writing actions. In mock mode nothing is sent and
                        // collectionQrUploading keeps its current value.
                        if (environment.mockBackendEnabled || repository == null) return@launch
                        // The shared profile message is cleared before the first request, so text
                        // left by an earlier avatar or profile action does not remain during this
                        // upload.
                        profileFeedbackMessage.value = ""
                        // Reset together with the text, so the success path only needs to write
                        // the message.
                        profileFeedbackIsError.value = false
                        // Raised for the whole three-step upload and cleared in the also block at
                        // the end, including after a handled kickout.
                        collectionQrUploading.value = true
                        // The channel also sets the ticket's purpose through name.lowercase(), so
                        // Wechat gives wechat and Alipay gives alipay. The size is the byte count
                        // as a Long, so a 2048-byte image is requested as 2048. A throw from any
                        // of the three steps, or a failed blank check, ends in onFailure.
                        runCatching {
                            // All three steps run in a single IO block, which also means the
                            // byte upload below happens off drawerScope's dispatcher.
                            val result = withContext(Dispatchers.IO) {
                                // Step one requests an upload policy for a file of this name, MIME
                                // type and size under the collection QR category, filed by channel.
                                // The ticket supplies the target for the byte upload and the
                                // fileUrl used in step three.
                                val uploadPolicy = repository.requestOssUploadTicket(
                                        account = driverAccount.value,
                                        category = "collection_qr",
                                        fileName = request.fileName,
                                        mimeType = request.mimeType,
                                        fileSize = request.bytes.size.toLong(),
                                        purpose = request.channel.name.lowercase(),
                                )
                                // Step two sends the picked bytes to the ticket's upload target. If
                                // this throws, step three never runs, so the profile is not pointed
                                // at the URL.
                                repository.uploadBytesToOss(
                                    ticket = uploadPolicy,
                                    bytes = request.bytes,
                                    mimeType = request.mimeType,
                                )
                                // Step three runs only after the upload returns normally. It
                                // stores the ticket's fileUrl as the chosen channel's collection
                                // code, and that URL becomes `result`.
                                when (request.channel) {
                                    // For a WeChat code, only wechatQrUrl is passed; the Alipay
                                    // parameter is left out of this call.
                                    CollectionQrChannel.Wechat -> repository.uploadCollectionQrCode(driverAccount.value, wechatQrUrl = uploadPolicy.fileUrl)
                                    // Mirror case for Alipay: only alipayQrUrl is passed, and the
                                    // WeChat parameter is left out.
                                    CollectionQrChannel.Alipay -> repository.uploadCollectionQrCode(driverAccount.value, alipayQrUrl = uploadPolicy.fileUrl)
                                }
                                // This is the last expression of the IO block, so result is the
                                // ticket's fileUrl rather than anything uploadCollectionQrCode
                                // returns.
                                uploadPolicy.fileUrl
                            }
                            // As with the avatar, an upload that gave no URL counts as not done.
                            require(result.isNotBlank()) { "收款码更新未完成" }
                            // The local account takes the stored URL for the chosen channel.
                            driverAccount.value = when (request.channel) {
                                // Only the WeChat field changes; the Alipay URL and the rest of
                                // the account keep their values.
                                CollectionQrChannel.Wechat -> driverAccount.value.copy(wechatCollectionQrUrl = result)
                                // Likewise, only the Alipay field changes. This when is used as a
                                // value, so it has to cover every CollectionQrChannel case to
                                // compile.
                                CollectionQrChannel.Alipay -> driverAccount.value.copy(alipayCollectionQrUrl = result)
                            }
                            // Written after the local account update. The error flag is still
                            // false from the reset before the request.
                            profileFeedbackMessage.value = "收款码已同步更新"
                        }.onFailure { throwable ->
                            if (
                                handleRemoteKickout(
                                    throwable = throwable,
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
                            ) return@onFailure
                            // The failure becomes visible text in the profile pair only when
                            // handleRemoteKickout returned false.
                            profileFeedbackIsError.value = true
                            // Shows the exception message, or toString() when there is none. A
                            // blank fileUrl shows the fixed text given to require above.
                            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
                        }.also {
                            // Runs after success, after a shown failure and after a handled
                            // kickout alike, since return@onFailure only leaves the onFailure
                            // lambda.
                            collectionQrUploading.value = false
                        }
                    }
                },
                onUpdateBasicProfile = { request: BasicProfileUpdateRequest ->
                    drawerScope.launch {
                        // Basic profile update. It sends the real name and city, checks the answer
                        // code, then copies the trimmed values into the local account, with
                        // basicProfileUpdating raised meanwhile.
                        val repository = backendRepository
                        // Mock mode or a missing repository turns the tap into a no-op, as it does
                        // for the other writing actions.
                        if (environment.mockBackendEnabled || repository == null) return@launch
                        // Clears whatever any earlier profile action left in the shared message
                        // pair.
                        profileFeedbackMessage.value = ""
                        // Reset together with the text, so the success path only writes the
                        // message.
                        profileFeedbackIsError.value = false
                        // Raised after the gate and cleared in the final also block.
                        basicProfileUpdating.value = true
                        // The update and the code check share this block, so a rejected answer and
                        // a thrown error both reach onFailure and its kickout check.
                        runCatching {
                            // result is the raw answer object. Only its code is read, with -1 as
                            // the fallback when no code is present, so a missing code also counts
                            // as not stored.
                            val result = withContext(Dispatchers.IO) {
                                // Name and city are sent as typed; the repository trims them.
                                repository.updateBasicProfile(
                                        account = driverAccount.value,
                                        realName = request.realName,
                                        cityName = request.cityName,
                                )
                            }
                            // As with the password, only the answer code 0 counts as stored.
                            require(result.optInt("code", -1) == 0) { "基础资料更新未完成" }
                            // The local account takes the stored name and city, trimmed as sent.
                            driverAccount.value = driverAccount.value.copy(displayName = request.realName.trim(), cityName = request.cityName.trim())
                            // Example: a city typed as " Chengdu " leaves the account's cityName
                            // as "Chengdu". displayName, not a separate real-name field, receives
                            // the trimmed realName. The error flag is still false from the reset
                            // before the request.
                            profileFeedbackMessage.value = "基础资料已更新"
                        }.onFailure { throwable ->
                            if (
                                handleRemoteKickout(
                                    throwable = throwable,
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
                            ) return@onFailure
                            // Runs only when handleRemoteKickout returned false. A true result
                            // leaves the message pair as it was cleared at the start.
                            profileFeedbackIsError.value = true
                            // Shows require's fixed text when the code was not 0; otherwise it
                            // shows the exception message, or toString() when there is none.
                            profileFeedbackMessage.value = throwable.message ?: throwable.toString()
                        }.also {
                            // Cleared after success, after a shown failure and after a handled
                            // kickout, because return@onFailure does not skip this also block.
                            basicProfileUpdating.value = false
                        }
                    }
                },
                onDismissPasswordFeedback = remember { ::clearSecurityFeedback },
                onDismissFeedback = remember { ::clearProfileFeedback },
            )
        }
    }
}
