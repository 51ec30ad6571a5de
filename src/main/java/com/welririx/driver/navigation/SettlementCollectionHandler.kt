/*
 * Turns one settlement tap, which carries a collection method and a QR channel, into a coroutine
 * that runs submitSettlement with the whole set of app state it needs. A caller holds the handler
 * as a plain two-argument callback. The caller invokes it with the chosen method and channel.
 * invoke reads the shared settlementSubmitting flag and, if the flag is clear, launches a
 * coroutine on drawerScope. That coroutine passes every stored field, together with the two tap
 * arguments, on to submitSettlement. The MutableState holders, the repositories and the navigation
 * controller are shared with the caller's UI, so whatever submitSettlement writes through them
 * becomes visible there.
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
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.SettlementCollectionMethod
import com.welririx.driver.app.SettlementQrChannel
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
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
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds everything one settlement submission needs and, because it implements the two-argument
 * function type, can be handed to any caller that expects a (SettlementCollectionMethod,
 * SettlementQrChannel) -> Unit callback. The fields fall into two kinds that behave differently.
 * The MutableState fields are shared references, so reads and writes through them see and change
 * the current value at the moment of use. The plain fields are fixed when the instance is built:
 * currentOrder, currentDestination, the default pricing and settings values, the surface seed and
 * archivedSettlementSnapshotsByOrderNo. In particular, currentOrder is a separate
 * ActiveServiceOrder from activeOrder. A submission therefore sends the order captured at
 * construction, even if activeOrder.value has changed since. An instance kept across such a change
 * keeps submitting the older order, so a fresh instance is needed whenever those plain values must
 * track newer state.
 */
private class SettlementCollectionHandler(
    private val drawerScope: CoroutineScope,
    private val settlementSubmitting: MutableState<Boolean>,
    private val currentOrder: ActiveServiceOrder,
    private val environment: AppEnvironment,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val context: Context,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val localNotifier: DriverLocalNotifier,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val isListening: MutableState<Boolean>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val navController: NavHostController,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val completedOrderAudioBurstRequest: MutableState<CompletedOrderAudioBurstRequest?>,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val teamOverview: MutableState<TeamOverview>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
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
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>,
    private val helpCategories: MutableState<List<HelpCategoryUi>>,
    private val helpQuestions: MutableState<List<HelpQuestionUi>>,
    private val learningResources: MutableState<List<LearningResourceUi>>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val walletSubmitting: MutableState<Boolean>,
    private val membershipActivatingPackageId: MutableState<Long?>,
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securitySubmitting: MutableState<Boolean>,
    private val messageFeedbackMessage: MutableState<String?>,
    private val messageFeedbackIsError: MutableState<Boolean>,
    private val messageActionSubmitting: MutableState<Boolean>,
    private val settingsFeedbackMessage: MutableState<String?>,
    private val settingsFeedbackIsError: MutableState<Boolean>,
    private val settingsPhoneChangeSubmitting: MutableState<Boolean>,
    private val settingsAccountCancellationSubmitting: MutableState<Boolean>,
    private val settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessage: MutableState<String?>,
    private val supportFeedbackIsError: MutableState<Boolean>,
    private val supportFeedbackSubmitting: MutableState<Boolean>,
    private val supportFeedbackLoading: MutableState<Boolean>,
    private val supportFeedbackRecords: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val avatarUploading: MutableState<Boolean>,
    private val collectionQrUploading: MutableState<Boolean>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
) : (SettlementCollectionMethod, SettlementQrChannel) -> Unit {
    // Decides whether this tap starts a submission and gives no result either way. If
    // settlementSubmitting.value is true when the tap arrives, invoke returns at once and launches
    // no coroutine. If it is false, invoke launches exactly one coroutine and returns without
    // waiting for it. invoke only reads the flag and never writes it. The same MutableState is
    // handed to submitSettlement, so any change to the flag that blocks later taps has to come
    // from there or from another holder of that state.
    override fun invoke(collectionMethod: SettlementCollectionMethod, channel: SettlementQrChannel) {
        // Ignore repeated taps while a settlement is already being submitted.
        if (settlementSubmitting.value) return
        // The Job returned by launch is not kept. This ties the submission's lifetime to
        // drawerScope: cancelling that scope cancels a submission still in progress, and an
        // uncaught exception inside is handled the way that scope handles failures of its
        // children. collectionMethod and channel are captured from this tap when the lambda is
        // created. The MutableState fields are passed as holders, so their values are whatever
        // they are when submitSettlement reads them. Because the work runs inside the coroutine,
        // invoke is not a suspend function and can be called directly from a click callback.
        drawerScope.launch {
            // Every constructor property is forwarded by name, so the order of the arguments here
            // does not matter. Only one name differs between the two sides: channel becomes
            // collectionQrChannel. Adding a
            // parameter to submitSettlement means adding a matching constructor property and a
            // line here. currentOrder and channel are passed through as they are. No check
            // happens at this level; the callee still prefers the live activeOrder to the
            // captured order.
            submitSettlement(
                currentOrder = currentOrder,
                environment = environment,
                collectionMethod = collectionMethod,
                collectionQrChannel = channel,
                settlementRepairRepository = settlementRepairRepository,
                recordingStorage = recordingStorage,
                localOrderSyncRepository = localOrderSyncRepository,
                context = context,
                settlementSubmitting = settlementSubmitting,
                activeOrder = activeOrder,
                recordingPermissionGranted = recordingPermissionGranted,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                driverAccount = driverAccount,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                backendRepository = backendRepository,
                backendMapConfig = backendMapConfig,
                archivedSettlementSnapshots = archivedSettlementSnapshots,
                archivedOrders = archivedOrders,
                localNotifier = localNotifier,
                settlementRepairTasks = settlementRepairTasks,
                recordingState = recordingState,
                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                journeyProofs = journeyProofs,
                recentlySettledOrderNo = recentlySettledOrderNo,
                localOrderSyncTasks = localOrderSyncTasks,
                settlementReturningHome = settlementReturningHome,
                isListening = isListening,
                shouldAutoResumeService = shouldAutoResumeService,
                selectedOrderItem = selectedOrderItem,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack,
                navController = navController,
                workbenchMapInstanceKey = workbenchMapInstanceKey,
                syncRepository = syncRepository,
                completedOrderUploadRepository = completedOrderUploadRepository,
                audioUploadRepository = audioUploadRepository,
                syncQueue = syncQueue,
                completedOrderUploadQueue = completedOrderUploadQueue,
                audioUploadQueue = audioUploadQueue,
                completedOrderAudioBurstRequest = completedOrderAudioBurstRequest,
                promptSoundPlayer = promptSoundPlayer,
                isOnDuty = isOnDuty,
                workbenchDutyClockId = workbenchDutyClockId,
                flowFeedbackNotice = flowFeedbackNotice,
                operationSettings = operationSettings,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                teamOverview = teamOverview,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                remoteKickoutHandled = remoteKickoutHandled,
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
                isUploadingJourneyProof = isUploadingJourneyProof,
                journeyProofStatusMessage = journeyProofStatusMessage,
                runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                recoveredOrderNos = recoveredOrderNos,
                pendingWechatBindStorage = pendingWechatBindStorage,
                pendingWechatShareStorage = pendingWechatShareStorage,
                recordingServiceRecoveryIssue = recordingServiceRecoveryIssue,
                loggedRestoredOrderNo = loggedRestoredOrderNo,
                pendingWechatCreateSession = pendingWechatCreateSession,
                pendingWechatBindingProfile = pendingWechatBindingProfile,
                wechatCreatePolling = wechatCreatePolling,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                serviceTrackPointCount = serviceTrackPointCount,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
            )
        }
    }
}
