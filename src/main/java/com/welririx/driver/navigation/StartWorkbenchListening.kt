/*
 * Builds the clock-in step, runs the backend listening flow with it, and then applies the outcome
 * to the shared Compose state. Data moves one way: the account and the last good coordinate go
 * into startDriverListeningWorkbenchFlow, and its listening flag and optional message come back.
 * That flag then decides every step after it. All shared state lives in MutableState holders
 * passed by reference, so each write here is the same value that other screens and helpers read.
 * Most parameters are not used directly and are only forwarded to the marker refresh. The
 * listening flag is written before that refresh, which is handed the same holder.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverCapability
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
import com.welririx.driver.app.canOpenMemberCenter
import com.welririx.driver.app.canUse
import com.welririx.driver.data.audio.DriverPromptSound
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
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
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * Starts listening from the workbench: clock-in first (an open clock-in is reused), then the
 * backend's listening at the driver's last good position. Once listening, the online-time session
 * starts if none is running, the position keeps coming for the map and the dispatch, and the
 * workbench markers are loaded. A message from the start (a soft failure, or why it failed) is
 * shown on the banner. The toggle hands over its whole state bundle; the start reads only what
 * it needs of it. Returns whether the driver is listening now.
 */
internal suspend fun startWorkbenchListening(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer,
    driverAccount: MutableState<DriverAccount>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    isListening: MutableState<Boolean>,
    operationSettings: MutableState<DriverOperationSettings>,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    teamOverview: MutableState<TeamOverview>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
    remoteKickoutHandled: MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    locationTracker: DriverLocationTracker,
    drawerScope: kotlinx.coroutines.CoroutineScope,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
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
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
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
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    // Off when listening resumes on its own after a settlement, so that resume stays silent.
    showFlowFeedback: Boolean = true,
): Boolean {
    // Only builds the clock-in step; nothing is called here. The object goes to
    // startDriverListeningWorkbenchFlow, which decides whether and when to run it. It receives the
    // holders themselves rather than their current values, so when it runs it works on the state
    // as it is at that moment, including the clock id and on-duty holders it is given. It also
    // gets the same diagnostics, trace and notice holders that showFlowFeedback takes further
    // down.
    val ensureOnDuty = ThwDriverAppEnsureOnDuty(
        environment = environment,
        isOnDutyState = isOnDuty,
        workbenchDutyClockIdState = workbenchDutyClockId,
        driverAccountState = driverAccount,
        backendRepository = backendRepository,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrderState = activeOrder,
        serviceAutoMeterStateState = serviceAutoMeterState,
        diagnosticEventsState = diagnosticEvents,
        crashRecordsState = crashRecords,
        flowFeedbackNoticeState = flowFeedbackNotice,
    )
    // The account is read once here as a plain value, so a change to driverAccount while the flow
    // runs is not seen by it. The coordinate is the last successful one, formatted by
    // toCoordinateString. Before any good fix it is null, and the flow then gets no position at
    // all. Example: a start right after login with no fix yet passes null, while a later start,
    // after the keep-alive below has produced a good fix, passes that fix's string. Of the result,
    // only its listening flag and optional message are read here.
    val result = startDriverListeningWorkbenchFlow(
        environment = environment,
        backendRepository = backendRepository,
        account = driverAccount.value,
        currentCoordinateString = lastSuccessfulDriverCoordinate.value?.toCoordinateString(),
        ensureOnDuty = ensureOnDuty,
    )
    // Written unconditionally, so a failed start also clears a listening flag that was true
    // before, which keeps the toggle and the state in agreement. It has to come before the marker
    // refresh below, which is handed this same holder, so any read of it there sees the new value
    // and not the one from before the start.
    isListening.value = result.isListening
    // Everything in this block runs only on a successful start. A failed start touches neither the
    // online-time session, the location keep-alive nor the markers, and the function goes straight
    // on to the message step and returns false.
    if (result.isListening) {
        // A session already running (listening resumed after an order) keeps its start time.
        if (onlineStartedAtEpochMillis.value == null) {
            // Set only when no session is running. Example: a session started at 09:00 and
            // listening started again at 10:00 keeps 09:00, so the online clock goes on counting
            // from 09:00. stopOperationalOnlineSessionIfNeeded is the counterpart: it adds the
            // time since this start to today's total and clears the start back to null, after
            // which the next start here sets a fresh value. The value is epoch milliseconds from
            // the system clock.
            onlineStartedAtEpochMillis.value = System.currentTimeMillis()
        }
        // Started only after listening succeeded, with the tracker, the context and a reason
        // string naming this path. The callback is how the fixes reach the app state: each
        // snapshot it receives is written into the shared holders. As a result, the map, the
        // dispatch and the next call of this function all read the same fixes. The keep-alive is
        // not started on a failed start.
        startLocationKeepAlive(
            locationTracker = locationTracker,
            context = context,
            reason = "start_listening",
            onSnapshotChanged = { snapshot ->
                // The same fixes the app keeps while serving an order: the latest one, and the
                // last good one with its coordinate for the map and the dispatch.
                serviceLocationSnapshot.value = snapshot
                lastResolvedLocationSnapshot.value = snapshot
                if (snapshot.isSuccessful) {
                    // A failed fix still replaces the latest and resolved snapshots above, but
                    // never the last good one. Example: a good fix followed by a failed one leaves
                    // serviceLocationSnapshot on the failure, while lastSuccessfulLocationSnapshot
                    // stays on the good fix.
                    lastSuccessfulLocationSnapshot.value = snapshot
                    // A successful snapshot with a null coordinate keeps the earlier coordinate
                    // rather than clearing it. This holder is the one the listening start above
                    // turns into its coordinate string, so the next start of listening uses the
                    // most recent good coordinate seen here.
                    snapshot.coordinate?.let { lastSuccessfulDriverCoordinate.value = it }
                }
            },
        )
        // The markers of the drivers around and of the team come with going online; a failed
        // load leaves the driver listening.
        runCatching {
            // Wrapped in runCatching with its result dropped, so any exception from the refresh
            // ends here. The listening flag, the session start and the keep-alive set above stay
            // as they are, and the message step below still runs. The refresh receives the whole
            // state bundle again, holder for holder. It therefore works on the same live values as
            // the rest of the app, including isListening, which is already true at this point.
            refreshWorkbenchLiveMarkers(
                environment = environment,
                driverAccount = driverAccount,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                teamOverview = teamOverview,
                isListening = isListening,
                activeOrder = activeOrder,
                backendRepository = backendRepository,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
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
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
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
    // The message is shown only if the flow returned one and the caller left showFlowFeedback on;
    // with it off, even a failed start stays silent. The Boolean parameter and the called function
    // share the name, and the call resolves to the function because a Boolean cannot be invoked.
    // The title follows the outcome: a start that is listening with a soft-failure message is
    // titled 操作成功 (operation succeeded), and a failed one 操作未完成 (operation not completed).
    result.message?.takeIf { showFlowFeedback }?.let { message ->
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            title = if (result.isListening) "操作成功" else "操作未完成",
            message = message,
        )
    }
    // The same value just written to isListening, returned so the caller can act on the outcome
    // without reading the holder. It is false whenever the backend flow did not report listening,
    // whatever happened with the markers.
    return result.isListening
}
