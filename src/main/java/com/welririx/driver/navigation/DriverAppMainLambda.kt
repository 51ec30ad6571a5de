package com.welririx.driver.navigation

import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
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
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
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
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.data.update.DriverAppUpdateDownloadSnapshot
import com.welririx.driver.data.update.DriverAppUpdateRepository
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlin.jvm.internal.Lambda

// One-argument lambda that captures the driver app's screen state for the main navigation content.
internal class DriverAppMainLambda(
    private val environment: AppEnvironment,
    private val orderHistory: List<OrderListItemUi>,
    private val workbenchMapScene: DriverMapScene,
    private val messageRouteUiState: DriverMessageRouteUiState,
    private val workbenchPromoteAutoPopupConsumed: androidx.compose.runtime.MutableState<Boolean>,
    private val activeWorkbenchPromoteBanner: androidx.compose.runtime.MutableState<DriverBackendPromoteBanner?>,
    private val seenWorkbenchPromoteBannerSignatures: androidx.compose.runtime.MutableState<Set<String>>,
    private val driverAccount: androidx.compose.runtime.MutableState<DriverAccount>,
    private val activeOrder: androidx.compose.runtime.MutableState<ActiveServiceOrder?>,
    private val archivedSettlementSnapshots: androidx.compose.runtime.MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceAutoMeterState: androidx.compose.runtime.MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: androidx.compose.runtime.MutableState<SimulatedNavigationProgressState?>,
    private val serviceLocationSnapshot: androidx.compose.runtime.MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: androidx.compose.runtime.MutableState<DriverMapCoordinate?>,
    private val workbenchMapInstanceKey: androidx.compose.runtime.MutableState<Long>,
    private val isListening: androidx.compose.runtime.MutableState<Boolean>,
    private val onlineStartedAtEpochMillis: androidx.compose.runtime.MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: androidx.compose.runtime.MutableState<Long>,
    private val onlineAccumulatedDayKey: androidx.compose.runtime.MutableState<String>,
    private val teamOverview: androidx.compose.runtime.MutableState<TeamOverview>,
    private val pendingTeamMembers: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    private val drawerScope: kotlinx.coroutines.CoroutineScope,
    private val drawerState: androidx.compose.material3.DrawerState,
    private val currentDestination: androidx.navigation.NavDestination?,
    private val navController: NavHostController,
    private val flowFeedbackNotice: androidx.compose.runtime.MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository,
    private val diagnosticEvents: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.diagnostics.DriverDiagnosticEvent>>,
    private val crashRecords: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.diagnostics.DriverCrashRecord>>,
    private val context: android.content.Context,
    private val serviceLocationPermissionGranted: androidx.compose.runtime.MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialog: androidx.compose.runtime.MutableState<Boolean>,
    private val pricingTemplates: androidx.compose.runtime.MutableState<List<BillingTemplate>>,
    private val pricingTemplate: androidx.compose.runtime.MutableState<BillingTemplate>,
    private val drawerReturnRoute: androidx.compose.runtime.MutableState<String>,
    private val teamCreateOrderSubmissionMode: androidx.compose.runtime.MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: androidx.compose.runtime.MutableState<CreateOrderTeamDispatchTarget>,
    private val lastResolvedLocationSnapshot: androidx.compose.runtime.MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: androidx.compose.runtime.MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: androidx.compose.runtime.MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSession: androidx.compose.runtime.MutableState<PendingWechatCreateOrderSession?>,
    private val teamMembers: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val workbenchDutyClockId: androidx.compose.runtime.MutableState<Long>,
    private val isOnDuty: androidx.compose.runtime.MutableState<Boolean>,
    private val operationSettings: androidx.compose.runtime.MutableState<DriverOperationSettings>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDrivers: androidx.compose.runtime.MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: androidx.compose.runtime.MutableState<List<DriverBackendTeamLocation>>,
    private val remoteKickoutHandled: androidx.compose.runtime.MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val dispatchNearbyDrivers: androidx.compose.runtime.MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: androidx.compose.runtime.MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: androidx.compose.runtime.MutableState<Boolean>,
    private val hydratedSessionKey: androidx.compose.runtime.MutableState<String?>,
    private val failedHydrationSessionKey: androidx.compose.runtime.MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: androidx.compose.runtime.MutableState<Boolean>,
    private val loginMessage: androidx.compose.runtime.MutableState<String?>,
    private val loginMessageIsError: androidx.compose.runtime.MutableState<Boolean>,
    private val pendingLoginSmsPhone: androidx.compose.runtime.MutableState<String>,
    private val pendingLoginSmsCode: androidx.compose.runtime.MutableState<String>,
    backendMapConfig: androidx.compose.runtime.MutableState<DriverBackendMapConfig?>,
    memberPackages: androidx.compose.runtime.MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecords: androidx.compose.runtime.MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: androidx.compose.runtime.MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBanner: androidx.compose.runtime.MutableState<DriverBackendPromoteBanner?>,
    promotionCode: androidx.compose.runtime.MutableState<DriverBackendPromotionCode?>,
    inviteCampaign: androidx.compose.runtime.MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: androidx.compose.runtime.MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: androidx.compose.runtime.MutableState<String>,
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
    teamRanking: androidx.compose.runtime.MutableState<List<TeamRankingItemUi>>,
    assignedDispatchOrders: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: androidx.compose.runtime.MutableState<Long?>,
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
    supportFeedbackRecords: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendFeedbackRecord>>,
    profileFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    profileFeedbackIsError: androidx.compose.runtime.MutableState<Boolean>,
    avatarUploading: androidx.compose.runtime.MutableState<Boolean>,
    collectionQrUploading: androidx.compose.runtime.MutableState<Boolean>,
    journeyProofs: androidx.compose.runtime.MutableState<List<DriverBackendJourneyProof>>,
    isUploadingJourneyProof: androidx.compose.runtime.MutableState<Boolean>,
    journeyProofStatusMessage: androidx.compose.runtime.MutableState<String?>,
    settlementRepairTasks: androidx.compose.runtime.MutableState<List<SettlementRepairTask>>,
    runtimeSyncRepairTasks: androidx.compose.runtime.MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNos: androidx.compose.runtime.MutableState<Set<String>>,
    pendingWechatBindStorage: com.welririx.driver.data.backend.DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    recordingServiceRecoveryIssue: androidx.compose.runtime.MutableState<String?>,
    recordingState: androidx.compose.runtime.MutableState<DriverRecordingState>,
    audioUploadQueue: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.AudioUploadQueueSnapshot>,
    loggedRestoredOrderNo: androidx.compose.runtime.MutableState<String?>,
    pendingWechatBindingProfile: androidx.compose.runtime.MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePolling: androidx.compose.runtime.MutableState<Boolean>,
    wechatCreateLastCheckedLabel: androidx.compose.runtime.MutableState<String>,
    wechatCreateFeedbackMessage: androidx.compose.runtime.MutableState<String?>,
    wechatCreateCancelling: androidx.compose.runtime.MutableState<Boolean>,
    shouldAutoResumeWechatCreate: androidx.compose.runtime.MutableState<Boolean>,
    serviceTrackPointCount: androidx.compose.runtime.MutableState<Int>,
    settlementReturningHome: androidx.compose.runtime.MutableState<Boolean>,
    archivedOrders: androidx.compose.runtime.MutableState<List<OrderListItemUi>>,
    shouldAutoResumeService: androidx.compose.runtime.MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlement: androidx.compose.runtime.MutableState<Boolean>,
    selectedOrderItem: androidx.compose.runtime.MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: androidx.compose.runtime.MutableState<String?>,
    selectedOrderDetail: androidx.compose.runtime.MutableState<DriverBackendOrder?>,
    selectedOrderTrack: androidx.compose.runtime.MutableState<DriverBackendOrderTrack?>,
    syncQueue: androidx.compose.runtime.MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: androidx.compose.runtime.MutableState<CompletedOrderUploadQueueSnapshot?>,
    localOrderSyncTasks: androidx.compose.runtime.MutableState<List<LocalOrderSyncTask>>,
    pendingSyncEventsByOrderNo: Map<String, Int>,
    pendingRepairTasksByOrderNo: Map<String, Int>,
    recoveredVisibleOrderNos: Set<String>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    lastOrderRefreshFailureLogEpochMillis: androidx.compose.runtime.MutableState<Long>,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    settlementRepairRepository: SettlementRepairQueueRepository,
    localNotifier: DriverLocalNotifier,
    settlementSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    settlementFeesStepVisible: androidx.compose.runtime.MutableState<Boolean>,
    settlementBackToCollectionRequestToken: androidx.compose.runtime.MutableIntState,
    settlementEntrySubmitting: androidx.compose.runtime.MutableState<Boolean>,
    orderIssueReportSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    serviceStartSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    serviceSimulationEnabled: androidx.compose.runtime.MutableState<Boolean>,
    serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    audioUploadRepository: com.welririx.driver.data.backend.DriverOrderAudioUploadRepository,
    recordingPermissionGranted: androidx.compose.runtime.MutableState<Boolean>,
    serviceRouteTrackFilter: DriverRouteTrackFilter,
    serviceRouteTrackFilterOrderNo: androidx.compose.runtime.MutableState<String?>,
    serviceMapOpenRequestToken: androidx.compose.runtime.MutableState<Long>,
    lastSuccessfulDriverCityName: androidx.compose.runtime.MutableState<String?>,
    latestActiveOrder: androidx.compose.runtime.State<ActiveServiceOrder?>,
    lastTrackUploadEpochMillis: androidx.compose.runtime.MutableState<Long>,
    latestServiceTrackingEnabled: androidx.compose.runtime.State<Boolean>,
    completedOrderAudioBurstRequest: androidx.compose.runtime.MutableState<CompletedOrderAudioBurstRequest?>,
    createOrderSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    myDispatchStatusFilter: androidx.compose.runtime.MutableState<DispatchOrderStatus?>,
    dispatchCenterInitialTabName: androidx.compose.runtime.MutableState<String?>,
    dispatchCenterEntryToken: androidx.compose.runtime.MutableIntState,
    hasPendingWechatCreateOrder: Boolean,
    feedbackRouteUiState: DriverFeedbackRouteUiState,
    teamRouteUiState: DriverTeamRouteUiState,
    profileRouteUiState: DriverProfileRouteUiState,
    basicProfileUpdating: androidx.compose.runtime.MutableState<Boolean>,
    currentMapCityName: String?,
    currentMapCoordinate: DriverMapCoordinate?,
    authenticatedSessionHydrationPending: Boolean,
    closedAgentNotices: androidx.compose.runtime.MutableState<List<DriverBackendAgentNotice>>,
    pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    driverRuntimeConfig: androidx.compose.runtime.MutableState<DriverBackendRuntimeConfig?>,
    walletRouteUiState: DriverWalletRouteUiState,
    walletEntryTarget: androidx.compose.runtime.MutableState<WalletMemberEntryTarget?>,
    pendingMembershipActivationStorage: DriverPendingMembershipActivationStorage,
    certificationSubmitting: androidx.compose.runtime.MutableState<Boolean>,
    securityRouteUiState: DriverAccountSecurityRouteUiState,
    settingsRouteUiState: DriverSettingsRouteUiState,
    appVersionLabel: String,
    appUpdateActionLabel: String,
    appUpdateRepository: DriverAppUpdateRepository,
    appUpdateDownloadSnapshot: androidx.compose.runtime.MutableState<DriverAppUpdateDownloadSnapshot?>,
    appUpdateInfo: androidx.compose.runtime.MutableState<DriverBackendAppUpgrade?>,
    appUpdateAwaitingInstallPermission: androidx.compose.runtime.MutableState<Boolean>,
    appUpdateStatusIsError: androidx.compose.runtime.MutableState<Boolean>,
    appUpdateStatusMessage: androidx.compose.runtime.MutableState<String?>,
    appUpdateDialogVisible: androidx.compose.runtime.MutableState<Boolean>,
    appUpdateChecking: androidx.compose.runtime.MutableState<Boolean>,
    appUpdateDismissedEditionNo: androidx.compose.runtime.MutableState<String?>,
    profileDiagnosticsUploading: androidx.compose.runtime.MutableState<Boolean>,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    // The class holds what the main navigation content captured; the content it ran is not part
    // of it, so a call changes nothing and gives back Unit, as ThwDriverAppCaptureLambda does.
    override fun invoke(p1: Any?): Any? = Unit
}
