/*
 * Handles one tap on the workbench listen control and turns it into one of five outcomes: open the
 * service screen, refuse with feedback, send the driver to the pending WeChat order screen, start
 * listening, or stop listening. The guards run in a fixed order and the first match returns. An
 * active order therefore outranks the capability check, and the capability check outranks the
 * pending-session check. Each piece of state is a Compose MutableState owned by the caller and
 * shared by reference. The start path forwards almost all of it to startWorkbenchListening, and
 * the stop path writes several fields itself before it forwards nearly the same set to
 * refreshWorkbenchLiveMarkers. Because the function is suspend and its steps are sequential, each
 * awaited call in a branch finishes before the next step in that branch runs.
 */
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
 * Takes the whole shared UI state as separate parameters, and most of them are never read here:
 * they exist only to be passed on to the start call or the refresh call. The states this function
 * reads directly are activeOrder, driverAccount, pendingWechatCreateSession, isListening,
 * workbenchDutyClockId and operationSettings. The ones it writes directly are isListening,
 * isOnDuty, workbenchDutyClockId, workbenchNearbyDrivers and workbenchTeamLocations. A parameter
 * added to startWorkbenchListening or refreshWorkbenchLiveMarkers has to be added here and at
 * every caller, because both calls take their arguments only from this parameter list.
 */
internal suspend fun toggleWorkbenchListening(
    navController: NavHostController,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    promptSoundPlayer: DriverPromptSoundPlayer,
    activeOrder: MutableState<ActiveServiceOrder?>,
    driverAccount: MutableState<DriverAccount>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<com.welririx.driver.data.location.ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<com.welririx.driver.data.diagnostics.DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<com.welririx.driver.data.diagnostics.DriverCrashRecord>>,
    context: Context,
    serviceLocationPermissionGranted: MutableState<Boolean>,
    showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    pricingTemplates: MutableState<List<com.welririx.driver.pricing.domain.BillingTemplate>>,
    pricingTemplate: MutableState<com.welririx.driver.pricing.domain.BillingTemplate>,
    drawerReturnRoute: MutableState<String?>,
    teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    isListening: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    isOnDuty: MutableState<Boolean>,
    operationSettings: MutableState<com.welririx.driver.app.DriverOperationSettings>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedDayKey: MutableState<String?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    locationTracker: DriverLocationTracker,
    workbenchNearbyDrivers: MutableState<List<com.welririx.driver.data.backend.DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<com.welririx.driver.data.backend.DriverBackendTeamLocation>>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    teamOverview: MutableState<TeamOverview>,
    remoteKickoutHandled: MutableState<Boolean>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: com.welririx.driver.app.DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    drawerScope: kotlinx.coroutines.CoroutineScope,
    dispatchNearbyDrivers: MutableState<List<com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<com.welririx.driver.app.DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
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
    assignedDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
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
) {
    // First guard. While an order is in service, the toggle leaves listening unchanged and only
    // takes the driver back to the service screen. For example, if activeOrder holds an order and
    // isListening is true, the call navigates and returns, and isListening, isOnDuty and the duty
    // clock id all stay as they were. This guard runs before the capability check, so even an
    // account that can no longer use ListenOrder can still reach its active order from this
    // control.
    if (activeOrder.value != null) {
        // Passes no navigation options, unlike the pending WeChat branch below. The return that
        // follows keeps the toggle from starting or stopping listening while an order is active.
        navController.navigate(DriverDestination.Service.route)
        return
    }
    // Second guard, based on canUse with ListenOrder. It runs before the isListening branch, so a
    // driver without the capability can neither start nor stop listening. For example, an account
    // with isListening true whose canUse now returns false gets the locked feedback and stays
    // listening; it does not go offline through this path.
    if (!driverAccount.value.canUse(DriverCapability.ListenOrder)) {
        // The message depends on canOpenMemberCenter. Accounts that can open the member center get
        // a text that embeds membershipTier.label and points them to an upgrade; all other
        // accounts get a fixed text with no tier in it. The same predicate is evaluated again
        // below to decide the navigation. Each evaluation reads driverAccount.value at its own
        // moment.
        val lockedMessage = if (driverAccount.value.canOpenMemberCenter()) {
            "${driverAccount.value.membershipTier.label}暂未开通听单。请先在会员中心开通钻石会员或至尊会员。"
        } else {
            "当前账号暂未开通听单权限，请联系代理或后台为该司机开通。"
        }
        // The arguments are positional, so their order must match showFlowFeedback's parameter
        // list: the shared states and repositories first, then the chosen message, then the short
        // heading. The heading string here differs from the one used in the pending WeChat branch,
        // so a change to either call should keep the two calls in the same argument order.
        showFlowFeedback(
            flowFeedbackNotice,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            activeOrder,
            serviceAutoMeterState,
            diagnosticEvents,
            crashRecords,
            lockedMessage,
            "听单未开通",
        )
        // Only accounts that can open the member center are sent on to WalletMember. For every
        // other account the feedback notice is the whole response and the current screen stays as
        // it is.
        if (driverAccount.value.canOpenMemberCenter()) {
            // navigateToDestination takes a narrower set of states than the start and stop calls,
            // each under a parameter name ending in State. currentDestination is the parameter as
            // it was passed into this function; it is not read again from navController.
            navigateToDestination(
                destinationRoute = DriverDestination.WalletMember,
                currentDestination = currentDestination,
                navController = navController,
                driverAccountState = driverAccount,
                flowFeedbackNoticeState = flowFeedbackNotice,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrderState = activeOrder,
                serviceAutoMeterStateState = serviceAutoMeterState,
                diagnosticEventsState = diagnosticEvents,
                crashRecordsState = crashRecords,
                context = context,
                serviceLocationPermissionGrantedState = serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialogState = showCreateOrderLocationPermissionDialog,
                pricingTemplatesState = pricingTemplates,
                pricingTemplateState = pricingTemplate,
                drawerReturnRouteState = drawerReturnRoute,
                teamCreateOrderSubmissionModeState = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTargetState = teamCreateOrderDispatchTarget,
                serviceLocationSnapshotState = serviceLocationSnapshot,
                lastResolvedLocationSnapshotState = lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshotState = createOrderEntryLocationSnapshot,
                pendingWechatCreateSessionState = pendingWechatCreateSession,
            )
        }
        // Returning here, whether or not the navigation above ran, keeps a refused toggle from
        // reaching the start or stop code below.
        return
    }
    // Third guard, reached only when no order is active and the capability is granted. Because the
    // capability guard runs first, an account that lacks ListenOrder and also has a pending
    // session gets the locked message, not the pending-payment message below.
    if (pendingWechatCreateSession.value != null && !isListening.value) {
        // Unlike the capability guard, this blocks only starting while the session is non-null;
        // stopping still proceeds. The session is left as it is. Only the feedback and the navigation happen.
        showFlowFeedback(
            flowFeedbackNotice,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            activeOrder,
            serviceAutoMeterState,
            diagnosticEvents,
            crashRecords,
            "当前有一笔微信开单待支付确认，暂时不能开始听单。",
            "微信开单待确认",
        )
        // launchSingleTop keeps the pending-payment route from being pushed a second time when
        // this branch runs while that route is already on top of the back stack.
        navController.navigate(DriverDestination.CreateOrderWechatPending.route) {
            launchSingleTop = true
        }
        // Return so that a pending session stops this tap before it reaches the start call below.
        return
    }
    // Once all guards have passed, isListening alone picks the direction: false starts listening
    // and true stops it. Worked cases with no active order and ListenOrder granted: session null
    // and isListening false starts; session non-null and isListening false is caught by the guard
    // above; session non-null and isListening true stops; session null and isListening true stops.
    if (!isListening.value) {
        // On the start path this function does not set isListening, isOnDuty or
        // workbenchDutyClockId itself. Any change to them here comes from startWorkbenchListening,
        // which receives all three along with the location snapshots, online-time states and
        // tracker. A change to the start sequence therefore belongs inside that call, not in this
        // branch. The call also receives promptSoundPlayer, which the stop path uses directly
        // instead of forwarding.
        startWorkbenchListening(
            environment = environment,
            backendRepository = backendRepository,
            promptSoundPlayer = promptSoundPlayer,
            driverAccount = driverAccount,
            serviceLocationSnapshot = serviceLocationSnapshot,
            lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
            serviceAutoMeterState = serviceAutoMeterState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
            isOnDuty = isOnDuty,
            workbenchDutyClockId = workbenchDutyClockId,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            flowFeedbackNotice = flowFeedbackNotice,
            isListening = isListening,
            operationSettings = operationSettings,
            workbenchNearbyDrivers = workbenchNearbyDrivers,
            workbenchTeamLocations = workbenchTeamLocations,
            teamOverview = teamOverview,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey,
            remoteKickoutHandled = remoteKickoutHandled,
            context = context,
            defaultPricingTemplates = defaultPricingTemplates,
            defaultPricingTemplate = defaultPricingTemplate,
            defaultOperationSettings = defaultOperationSettings,
            signedOutSurfaceSeed = signedOutSurfaceSeed,
            locationTracker = locationTracker,
            drawerScope = drawerScope,
            dispatchNearbyDrivers = dispatchNearbyDrivers,
            incomingAssignedDispatch = incomingAssignedDispatch,
            loginAgreementChecked = loginAgreementChecked,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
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
            assignedDispatchOrders = assignedDispatchOrders,
            myDispatchOrders = myDispatchOrders,
            surfacedDispatchOrderId = surfacedDispatchOrderId,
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
        // Without this return, the stop sequence below would run right after a start, and the same
        // tap would both start and stop listening.
        return
    }
    // The stop path begins with this call, which gets the account value, a literal true and the
    // current duty clock id. The id is read here, before it is cleared further down, so the call
    // still receives the id of the duty session being ended. Nothing wraps this call. If it
    // throws, the exception leaves the function and none of the local cleanup below runs, so
    // isListening stays true and the marker lists keep their entries.
    stopDriverDutyWorkbenchFlow(
        environment,
        backendRepository,
        driverAccount.value,
        true,
        workbenchDutyClockId.value,
    )
    // isListening and isOnDuty are set to false before the marker refresh below, so the refresh
    // receives both states already false. Setting them after the refresh would pass that call the
    // driver's state from before going offline.
    isListening.value = false
    isOnDuty.value = false
    // Passes operationSettings.value as it is at this moment, so any settings change made while
    // the driver was listening applies to this prompt. The sound is played only after both flags
    // have flipped.
    promptSoundPlayer.play(DriverPromptSound.GoOffline, operationSettings.value)
    // The id is cleared only after the stop call above has read it. Clearing it earlier would hand
    // that call null instead of the session's id.
    workbenchDutyClockId.value = null
    // Passes the three online-time states (start time, day key and today's accumulated millis)
    // together. This call runs on every stop, and the callee decides whether there is anything to
    // stop.
    stopOperationalOnlineSessionIfNeeded(onlineStartedAtEpochMillis, onlineAccumulatedDayKey, onlineAccumulatedTodayMillis)
    // Passes the tracker, the context and the fixed reason string stop_listening, in that order of
    // named arguments.
    stopLocationKeepAlive(locationTracker = locationTracker, context = context, reason = "stop_listening")
    // The marker lists are emptied here, before the refresh. If the refresh fails, these lists
    // stay empty. If it succeeds and writes into the same states, its values replace the empty
    // lists.
    workbenchNearbyDrivers.value = emptyList()
    workbenchTeamLocations.value = emptyList()
    // runCatching catches any exception from the refresh, and the Result is not used. A failed
    // refresh therefore leaves in place everything this branch has already set: the listening
    // flags, the cleared duty clock id and the emptied lists.
    runCatching {
        // Receives nearly the same states as the start call, without promptSoundPlayer and with
        // allowNavigationMutations set to false. That flag is the only literal argument in this
        // call; every other argument is a forwarded parameter.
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
            allowNavigationMutations = false,
        )
    }
}
