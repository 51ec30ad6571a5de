/*
 * Registers the driver app's screens on a Navigation Compose graph builder and wires each screen
 * to the app-wide state it works with. AppNavGraph is constructed with a long list of MutableState
 * holders, read-only State values, plain snapshot values, repositories and services, and keeps
 * nothing beyond those references. When invoked with a NavGraphBuilder, it adds one composable
 * destination for each DriverDestination route named below and declares typed arguments on the
 * detail routes. The settlement route object registers its own destination, and Diagnostics is
 * added only when shouldExposeInternalTools allows it. The same holder instances are handed to
 * many screens, so a value one screen writes is the value every other screen reads.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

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
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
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
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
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

import kotlinx.coroutines.CoroutineScope

// Navigation graph of the driver app: registers every route and the screen it opens,
// handing each screen the state holders and services it works with.
internal class AppNavGraph(
    private val environment: AppEnvironment,
    private val orderHistory: List<OrderListItemUi>,
    private val workbenchMapScene: DriverMapScene,
    private val messageRouteUiState: DriverMessageRouteUiState,
    private val workbenchPromoteAutoPopupConsumed: MutableState<Boolean>,
    private val activeWorkbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val seenWorkbenchPromoteBannerSignatures: MutableState<Set<String>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val isListening: MutableState<Boolean>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val teamOverview: MutableState<TeamOverview>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGranted: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val drawerReturnRoute: MutableState<String?>,
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val isOnDuty: MutableState<Boolean>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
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
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val lastOrderRefreshFailureLogEpochMillis: MutableState<Long>,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val orderIssueReportSubmitting: MutableState<Boolean>,
    private val serviceStartSubmitting: MutableState<Boolean>,
    private val serviceSimulationEnabled: MutableState<Boolean>,
    private val serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val serviceRouteTrackFilterOrderNo: MutableState<String?>,
    private val serviceMapOpenRequestToken: MutableState<Long>,
    private val lastSuccessfulDriverCityName: MutableState<String?>,
    private val latestActiveOrder: State<ActiveServiceOrder?>,
    private val lastTrackUploadEpochMillis: MutableState<Long>,
    private val latestServiceTrackingEnabled: State<Boolean>,
    private val completedOrderAudioBurstRequest: MutableState<CompletedOrderAudioBurstRequest?>,
    private val createOrderSubmitting: MutableState<Boolean>,
    private val myDispatchStatusFilter: MutableState<DispatchOrderStatus>,
    private val dispatchCenterInitialTabName: MutableState<String?>,
    private val dispatchCenterEntryToken: MutableIntState,
    private val hasPendingWechatCreateOrder: Boolean,
    private val feedbackRouteUiState: DriverFeedbackRouteUiState,
    private val teamRouteUiState: DriverTeamRouteUiState,
    private val profileRouteUiState: DriverProfileRouteUiState,
    private val basicProfileUpdating: MutableState<Boolean>,
    private val currentMapCityName: String?,
    private val currentMapCoordinate: DriverMapCoordinate?,
    private val authenticatedSessionHydrationPending: Boolean,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    private val driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    private val walletRouteUiState: DriverWalletRouteUiState,
    private val walletEntryTarget: MutableState<WalletMemberEntryTarget>,
    private val pendingMembershipActivationStorage: DriverPendingMembershipActivationStorage,
    private val certificationSubmitting: MutableState<Boolean>,
    private val securityRouteUiState: DriverAccountSecurityRouteUiState,
    private val appUpdateInfo: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateDialogVisible: MutableState<Boolean>,
    private val appUpdateChecking: MutableState<Boolean>,
    private val appUpdateDismissedEditionNo: MutableState<String?>,
    private val appVersionLabel: String,
    private val appUpdateActionLabel: String,
    private val settingsRouteUiState: DriverSettingsRouteUiState,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val appUpdateDownloadSnapshot: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateAwaitingInstallPermission: MutableState<Boolean>,
    private val appUpdateStatusIsError: MutableState<Boolean>,
    private val appUpdateStatusMessage: MutableState<String?>,
    private val profileDiagnosticsUploading: MutableState<Boolean>,
) : (NavGraphBuilder) -> Unit {

    // Runs once for each build of the graph, with the builder the host passes in, and only
    // declares destinations. No screen content runs here. The only work done at call time is
    // constructing and registering the settlement route object and evaluating
    // shouldExposeInternalTools. Every composable block captures this instance's fields. Screens
    // therefore see the holder references and plain values this AppNavGraph was constructed with.
    // A new plain value such as hasPendingWechatCreateOrder, currentMapCityName or
    // authenticatedSessionHydrationPending reaches the screens only through a newly constructed
    // AppNavGraph, while a write into any MutableState holder is seen at once.
    override fun invoke(navHost: NavGraphBuilder) {
        // Workbench destination. The content lambda of composable receives the animated content
        // scope as its receiver and the NavBackStackEntry as it. The call below forwards both as
        // (this, it). Most destinations in this graph follow that same pattern.
        navHost.composable(DriverDestination.Workbench.route) {
            // The route object is constructed inside the content lambda, so it is built afresh
            // whenever this block recomposes. Anything that must outlive a recomposition has to
            // sit in the holders passed here rather than in the object itself. workbenchMapScene,
            // workbenchPromoteAutoPopupConsumed, activeWorkbenchPromoteBanner and
            // seenWorkbenchPromoteBannerSignatures are handed to no other route in this graph.
            // Every argument is positional, and long runs of neighbours share a type, such as the
            // many MutableState<Boolean> flags. Two swapped neighbours of the same type still
            // compile, so an edit to the workbench parameter list must be matched here by
            // position.
            WorkbenchRouteDestinationContent(
                orderHistory, workbenchMapScene, messageRouteUiState,
                workbenchPromoteAutoPopupConsumed, activeWorkbenchPromoteBanner,
                seenWorkbenchPromoteBannerSignatures, driverAccount, activeOrder,
                archivedSettlementSnapshots, serviceAutoMeterState,
                serviceSimulationProgressState, serviceLocationSnapshot,
                lastSuccessfulDriverCoordinate, workbenchMapInstanceKey, isListening,
                onlineStartedAtEpochMillis, onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey, teamOverview, pendingTeamMembers, drawerScope,
                drawerState, currentDestination, navController, flowFeedbackNotice, diagnosticsRepository,
                orderLifecycleTraceRepository, diagnosticEvents, crashRecords, context,
                serviceLocationPermissionGranted, showCreateOrderLocationPermissionDialog,
                pricingTemplates, pricingTemplate, drawerReturnRoute,
                teamCreateOrderSubmissionMode, teamCreateOrderDispatchTarget,
                lastResolvedLocationSnapshot, lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshot, pendingWechatCreateSession, teamMembers,
                environment, backendRepository, promptSoundPlayer, workbenchDutyClockId,
                isOnDuty, operationSettings, locationTracker, workbenchNearbyDrivers,
                workbenchTeamLocations, remoteKickoutHandled, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed,
                dispatchNearbyDrivers, incomingAssignedDispatch, loginAgreementChecked,
                hydratedSessionKey, failedHydrationSessionKey,
                forceNavigateWorkbenchOnAuth, loginMessage, loginMessageIsError,
                pendingLoginSmsPhone, pendingLoginSmsCode, backendMapConfig,
                memberPackages, walletWithdrawalRecords, walletDeductionRecords,
                workbenchPromoteBanner, promotionCode, inviteCampaign,
                promoteBonusRules, promoteRuleText, promoteBonusDetails,
                closedAgentContext, closedAgentMembers, agentCenterLoading,
                closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamRanking,
                assignedDispatchOrders, myDispatchOrders, surfacedDispatchOrderId,
                walletFeedbackMessage, walletFeedbackIsError, walletRechargeSubmitting,
                walletSubmitting, membershipActivatingPackageId, teamFeedbackMessage,
                teamFeedbackIsError, securityFeedbackMessage, securityFeedbackIsError,
                securitySubmitting, messageFeedbackMessage, messageFeedbackIsError,
                messageActionSubmitting, settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, profileFeedbackMessage,
                profileFeedbackIsError, avatarUploading, collectionQrUploading,
                journeyProofs, isUploadingJourneyProof, journeyProofStatusMessage,
                settlementRepairTasks, runtimeSyncRepairTasks, recoveredOrderNos,
                pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState,
                audioUploadQueue, loggedRestoredOrderNo, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, archivedOrders, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks
            )(this, it)
        }

        // Order list destination. It declares no arguments here, so what it shows comes from the
        // holders and snapshot values handed to it.
        navHost.composable(DriverDestination.Orders.route) {
            // pendingSyncEventsByOrderNo, pendingRepairTasksByOrderNo and recoveredVisibleOrderNos
            // are a plain Map, Map and Set captured when this graph was constructed, not state
            // holders. The list therefore sees them as they were at that time. The queues and task
            // lists beside them, such as syncQueue, localOrderSyncTasks, runtimeSyncRepairTasks
            // and settlementRepairTasks, are live holders. This route also receives all four sync
            // and repair repositories together with the selection holders selectedOrderItem,
            // selectedOrderDetail and selectedOrderTrack, which it shares with the other order
            // screens.
            DriverOrdersComposable(
                orderHistory, pendingSyncEventsByOrderNo,
                pendingRepairTasksByOrderNo, recoveredVisibleOrderNos, activeOrder,
                serviceAutoMeterState, serviceSimulationProgressState,
                recentlySettledOrderNo, operationSettings, navController,
                selectedOrderItem, selectedOrderDetail, selectedOrderTrack, drawerScope,
                environment, backendRepository, archivedSettlementSnapshotsByOrderNo, driverAccount,
                archivedSettlementSnapshots, settlementRepairTasks, archivedOrders,
                journeyProofs, shouldAutoResumeService, loggedRestoredOrderNo,
                pricingTemplates, pricingTemplate, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, diagnosticEvents, crashRecords,
                lastOrderRefreshFailureLogEpochMillis, flowFeedbackNotice, syncRepository,
                localOrderSyncRepository, runtimeSyncRepairRepository, settlementRepairRepository,
                syncQueue, recoveredOrderNos, serviceLocationSnapshot,
                lastSuccessfulDriverCoordinate, context, backendMapConfig,
                journeyProofStatusMessage, localNotifier, runtimeSyncRepairTasks,
                localOrderSyncTasks
            )(this, it)
        }

        // Order statistics destination. It shares the online-time holders with the workbench and
        // team screens.
        navHost.composable(DriverDestination.OrderStatistics.route) {
            // onlineStartedAtEpochMillis, onlineAccumulatedTodayMillis and onlineAccumulatedDayKey
            // are the same three holders the workbench receives. Statistics computed from them
            // therefore follow whatever the workbench last wrote. This route also gets
            // walletWithdrawalRecords, walletDeductionRecords and the two hydration session keys,
            // which the other order screens are not given. It is not handed navController,
            // drawerState or the sync repositories.
            OrderStatisticsRouteLambda(
                orderHistory, activeOrder,
                archivedSettlementSnapshots, serviceAutoMeterState,
                serviceSimulationProgressState, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey, drawerScope, environment,
                backendRepository, archivedSettlementSnapshotsByOrderNo, driverAccount,
                settlementRepairTasks, archivedOrders, journeyProofs,
                recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo,
                pricingTemplates, pricingTemplate, operationSettings, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents,
                crashRecords, lastOrderRefreshFailureLogEpochMillis, flowFeedbackNotice,
                walletWithdrawalRecords, walletDeductionRecords, defaultPricingTemplates,
                defaultPricingTemplate, hydratedSessionKey, failedHydrationSessionKey
            )(this, it)
        }

        // Order detail destination. No arguments are declared on it here, so the order it shows
        // has to reach it through the shared holders.
        navHost.composable(DriverDestination.OrderDetail.route) {
            // The argument set is wider than the order list's. Beyond the list's holders it
            // receives drawerState, the settlement group (settlementSubmitting,
            // settlementFeesStepVisible, the MutableIntState
            // settlementBackToCollectionRequestToken, settlementEntrySubmitting and
            // settlementReturningHome), workbenchMapInstanceKey and drawerReturnRoute. It also
            // gets completedOrderUploadQueue and audioUploadQueue. orderIssueReportSubmitting is
            // handed to this route alone in the graph. The order of arguments differs from the
            // order list's, so each screen's own signature is the only guide when changing it.
            ThwDriverAppOrdersRoute(
                pendingSyncEventsByOrderNo, pendingRepairTasksByOrderNo,
                recoveredVisibleOrderNos, orderHistory, selectedOrderItem,
                archivedSettlementSnapshots, activeOrder, selectedOrderDetail,
                selectedOrderTrack, journeyProofs, serviceAutoMeterState,
                serviceSimulationProgressState, driverAccount, serviceLocationSnapshot,
                operationSettings, drawerScope, environment, backendRepository, navController,
                archivedSettlementSnapshotsByOrderNo, settlementRepairTasks, archivedOrders,
                recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo,
                pricingTemplates, pricingTemplate, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, diagnosticEvents, crashRecords, drawerState,
                settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute,
                syncRepository, localOrderSyncRepository, runtimeSyncRepairRepository, settlementRepairRepository,
                syncQueue, recoveredOrderNos, flowFeedbackNotice,
                lastSuccessfulDriverCoordinate, context, backendMapConfig,
                journeyProofStatusMessage, localNotifier, runtimeSyncRepairTasks,
                localOrderSyncTasks, orderIssueReportSubmitting,
                completedOrderUploadQueue, audioUploadQueue,
                lastOrderRefreshFailureLogEpochMillis
            )(this, it)
        }

        // Active service destination. It receives the largest set of location, recording and
        // upload holders of any route.
        navHost.composable(DriverDestination.Service.route) {
            // activeOrder is passed as a writable holder, while latestActiveOrder and
            // latestServiceTrackingEnabled are read-only State values, so this screen cannot write
            // the two latter through them. This is the only route handed latestActiveOrder,
            // latestServiceTrackingEnabled, serviceSimulationEnabled,
            // serviceCorrectionGestureLedger, serviceRouteTrackFilter,
            // serviceRouteTrackFilterOrderNo, lastTrackUploadEpochMillis and
            // lastSuccessfulDriverCityName. serviceMapOpenRequestToken is shared with
            // ServiceDestinationSearch, so a token written on one of the two screens is the value
            // the other observes.
            ActiveServiceRouteDestination(
                activeOrder, environment, syncQueue,
                runtimeSyncRepairTasks, serviceLocationSnapshot, serviceAutoMeterState,
                recordingState, serviceTrackPointCount, journeyProofs,
                isUploadingJourneyProof, journeyProofStatusMessage,
                lastSuccessfulDriverCoordinate, serviceStartSubmitting,
                settlementEntrySubmitting, serviceSimulationProgressState,
                operationSettings, serviceSimulationEnabled, drawerScope, context,
                syncRepository, serviceCorrectionGestureLedger, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, diagnosticEvents, crashRecords,
                audioUploadRepository, completedOrderUploadRepository, completedOrderUploadQueue,
                audioUploadQueue, localOrderSyncRepository, driverAccount,
                localOrderSyncTasks, backendRepository, archivedSettlementSnapshots,
                backendMapConfig, runtimeSyncRepairRepository, localNotifier, archivedOrders,
                settlementRepairRepository, settlementRepairTasks,
                serviceLocationPermissionGranted, recordingPermissionGranted, promptSoundPlayer,
                navController, defaultPricingTemplates, defaultOperationSettings, serviceRouteTrackFilter,
                serviceRouteTrackFilterOrderNo, lastSuccessfulLocationSnapshot,
                flowFeedbackNotice, recordingStorage, serviceMapOpenRequestToken,
                lastResolvedLocationSnapshot, lastSuccessfulDriverCityName,
                latestActiveOrder, lastTrackUploadEpochMillis,
                latestServiceTrackingEnabled
            )(this, it)
        }

        // Destination search during service. It shares activeOrder, the location snapshots and
        // serviceMapOpenRequestToken with the service screen.
        navHost.composable(DriverDestination.ServiceDestinationSearch.route) {
            // Besides the service location holders, it gets the run that recurs across many
            // screens: drawerState, drawerScope, currentDestination, navController, the three
            // selectedOrder holders, the settlement group, workbenchMapInstanceKey and
            // drawerReturnRoute. That run appears in the same order here as in CreateOrder,
            // GrabHall, the dispatch screens, the pricing screens, Certification and
            // CorrectionSettings. A change to how one screen takes it is likely to repeat across
            // them.
            ServiceDestinationRouteContent(
                activeOrder, serviceLocationSnapshot,
                lastSuccessfulLocationSnapshot, serviceAutoMeterState,
                lastSuccessfulDriverCoordinate, drawerState, drawerScope, currentDestination,
                navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute,
                environment, syncRepository, syncQueue, driverAccount, backendRepository,
                flowFeedbackNotice, diagnosticsRepository, orderLifecycleTraceRepository,
                diagnosticEvents, crashRecords, serviceMapOpenRequestToken
            )(this, it)
        }

        // Settlement is handed nearly every holder of the app, including the login, wallet, agent
        // and team ones. A screen signature change here must be matched argument by argument.
        // The settlement piece registers its own destination on the builder.
        run {
            // Unlike every other route object here, this one is constructed in invoke itself, not
            // inside a composable content lambda, so it is built once per graph build and then
            // given the builder through register. Which route, arguments and content it adds are
            // decided inside that object and do not appear here. The run block only groups the
            // call; its result is discarded. orderHistory and archivedSettlementSnapshotsByOrderNo
            // reach it as the plain values this graph was constructed with.
            ThwDriverAppSettlementRoute(
                settlementEntrySubmitting, activeOrder,
                serviceLocationSnapshot, lastSuccessfulLocationSnapshot,
                serviceAutoMeterState, lastSuccessfulDriverCoordinate,
                serviceSimulationProgressState, journeyProofs, driverAccount,
                settlementSubmitting, settlementBackToCollectionRequestToken, drawerState,
                drawerScope, currentDestination, navController, selectedOrderItem,
                selectedOrderDetail, selectedOrderTrack, settlementFeesStepVisible,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute,
                orderHistory, syncRepository, syncQueue, environment, settlementRepairRepository,
                recordingStorage, localOrderSyncRepository, context, recordingPermissionGranted,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents,
                crashRecords, backendRepository, backendMapConfig,
                archivedSettlementSnapshots, archivedOrders, localNotifier,
                settlementRepairTasks, recordingState,
                shouldAutoResumeListeningAfterSettlement, recentlySettledOrderNo,
                localOrderSyncTasks, isListening, shouldAutoResumeService,
                completedOrderUploadRepository, audioUploadRepository, completedOrderUploadQueue,
                audioUploadQueue, completedOrderAudioBurstRequest, promptSoundPlayer,
                isOnDuty, workbenchDutyClockId, flowFeedbackNotice,
                operationSettings, workbenchNearbyDrivers, workbenchTeamLocations,
                teamOverview, onlineStartedAtEpochMillis, onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey, remoteKickoutHandled, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, locationTracker,
                dispatchNearbyDrivers, incomingAssignedDispatch, loginAgreementChecked,
                pricingTemplates, pricingTemplate, hydratedSessionKey,
                failedHydrationSessionKey, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                memberPackages, walletWithdrawalRecords, walletDeductionRecords,
                workbenchPromoteBanner, promotionCode, inviteCampaign,
                promoteBonusRules, promoteRuleText, promoteBonusDetails,
                closedAgentContext, closedAgentMembers, agentCenterLoading,
                closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamMembers,
                pendingTeamMembers, teamRanking, assignedDispatchOrders,
                myDispatchOrders, surfacedDispatchOrderId, walletFeedbackMessage,
                walletFeedbackIsError, walletRechargeSubmitting, walletSubmitting,
                membershipActivatingPackageId, teamFeedbackMessage, teamFeedbackIsError,
                securityFeedbackMessage, securityFeedbackIsError, securitySubmitting,
                messageFeedbackMessage, messageFeedbackIsError, messageActionSubmitting,
                settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, profileFeedbackMessage,
                profileFeedbackIsError, avatarUploading, collectionQrUploading,
                isUploadingJourneyProof, journeyProofStatusMessage,
                runtimeSyncRepairTasks, recoveredOrderNos, pendingWechatBindStorage,
                pendingWechatShareStorage, recordingServiceRecoveryIssue, loggedRestoredOrderNo,
                pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                archivedSettlementSnapshotsByOrderNo
            ).register(navHost)
        }

        // Order track destination. It reuses the order screens' holders and declares no arguments
        // here.
        navHost.composable(DriverDestination.OrderTrack.route) {
            // This is the same set of holders as the Orders route, in a different order. For
            // example, selectedOrderItem and serviceLocationSnapshot come much earlier here than
            // in the list. The arguments are positional and several neighbours share MutableState
            // types, so copying an argument run from one order screen into another can compile
            // while pairing holders with the wrong parameters.
            ThwDriverAppOrdersContent(
                orderHistory, pendingSyncEventsByOrderNo,
                pendingRepairTasksByOrderNo, recoveredVisibleOrderNos, selectedOrderItem,
                archivedSettlementSnapshots, activeOrder, selectedOrderDetail,
                selectedOrderTrack, serviceAutoMeterState, serviceLocationSnapshot,
                serviceSimulationProgressState, recentlySettledOrderNo, operationSettings,
                navController, drawerScope, environment, backendRepository, archivedSettlementSnapshotsByOrderNo,
                driverAccount, settlementRepairTasks, archivedOrders,
                journeyProofs, shouldAutoResumeService, loggedRestoredOrderNo,
                pricingTemplates, pricingTemplate, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, diagnosticEvents, crashRecords,
                lastOrderRefreshFailureLogEpochMillis, flowFeedbackNotice, syncRepository,
                localOrderSyncRepository, runtimeSyncRepairRepository, settlementRepairRepository,
                syncQueue, recoveredOrderNos, lastSuccessfulDriverCoordinate, context,
                backendMapConfig, journeyProofStatusMessage, localNotifier,
                runtimeSyncRepairTasks, localOrderSyncTasks
            )(this, it)
        }

        // Order billing destination. It is the third order screen fed from the same shared
        // selection and sync holders.
        navHost.composable(DriverDestination.OrderBilling.route) {
            // The set of holders again matches the Orders and OrderTrack routes, in yet another
            // order: journeyProofs moves up beside selectedOrderDetail, and selectedOrderTrack
            // follows driverAccount. Any holder added to one of the three order screens has to be
            // threaded separately into each of these calls.
            ThwDriverOrdersDestination(
                orderHistory, pendingSyncEventsByOrderNo,
                pendingRepairTasksByOrderNo, recoveredVisibleOrderNos, selectedOrderItem,
                archivedSettlementSnapshots, activeOrder, selectedOrderDetail,
                journeyProofs, serviceAutoMeterState, serviceSimulationProgressState,
                drawerScope, environment, backendRepository, driverAccount, selectedOrderTrack,
                recentlySettledOrderNo, operationSettings, navController,
                archivedSettlementSnapshotsByOrderNo, settlementRepairTasks, archivedOrders,
                shouldAutoResumeService, loggedRestoredOrderNo, pricingTemplates,
                pricingTemplate, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository,
                diagnosticEvents, crashRecords, lastOrderRefreshFailureLogEpochMillis,
                flowFeedbackNotice, syncRepository, localOrderSyncRepository, runtimeSyncRepairRepository,
                settlementRepairRepository, syncQueue, recoveredOrderNos,
                serviceLocationSnapshot, lastSuccessfulDriverCoordinate, context,
                backendMapConfig, journeyProofStatusMessage, localNotifier,
                runtimeSyncRepairTasks, localOrderSyncTasks
            )(this, it)
        }

        // Create order destination. It shares the team dispatch holders and the pending WeChat
        // create session with the team and dispatch screens.
        navHost.composable(DriverDestination.CreateOrder.route) {
            // teamCreateOrderSubmissionMode and teamCreateOrderDispatchTarget are the same holders
            // the workbench and TeamCenter receive. myDispatchStatusFilter,
            // dispatchCenterInitialTabName and the MutableIntState dispatchCenterEntryToken are
            // shared with DispatchCenter and TeamCenter. The last argument is a
            // TeamCenterNavigation built inline from a subset of the holders,
            // pendingWechatCreateSession among them. That object and the create-order screen
            // therefore hold the very same MutableState instance. Like the screen, it is rebuilt
            // each time this block recomposes.
            CreateOrderRouteDestination(
                driverAccount, pricingTemplate,
                pricingTemplates, operationSettings, serviceLocationSnapshot,
                createOrderEntryLocationSnapshot, lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot, recordingPermissionGranted, teamOverview,
                teamCreateOrderSubmissionMode, teamCreateOrderDispatchTarget,
                dispatchNearbyDrivers, dispatchDriversLoading, createOrderSubmitting,
                serviceLocationPermissionGranted, drawerState, drawerScope, currentDestination,
                navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, activeOrder,
                settlementEntrySubmitting, settlementReturningHome,
                workbenchMapInstanceKey, drawerReturnRoute, environment, backendRepository,
                serviceAutoMeterState, lastSuccessfulDriverCoordinate, flowFeedbackNotice,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents,
                crashRecords, defaultPricingTemplate, hydratedSessionKey,
                failedHydrationSessionKey, promptSoundPlayer, localOrderSyncRepository,
                isListening, isOnDuty, workbenchDutyClockId, context,
                backendMapConfig, shouldAutoResumeListeningAfterSettlement, syncRepository,
                syncQueue, localNotifier, localOrderSyncTasks,
                archivedSettlementSnapshotsByOrderNo, archivedSettlementSnapshots,
                settlementRepairTasks, archivedOrders, journeyProofs,
                recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo,
                pendingWechatCreateSession, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                myDispatchStatusFilter, myDispatchOrders, dispatchCenterInitialTabName,
                dispatchCenterEntryToken, walletFeedbackMessage,
                TeamCenterNavigation(
                    currentDestination, navController, driverAccount, flowFeedbackNotice,
                    diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                    serviceAutoMeterState, diagnosticEvents, crashRecords, context,
                    serviceLocationPermissionGranted, showCreateOrderLocationPermissionDialog,
                    pricingTemplates, pricingTemplate, drawerReturnRoute,
                    teamCreateOrderSubmissionMode, teamCreateOrderDispatchTarget,
                    serviceLocationSnapshot, lastResolvedLocationSnapshot,
                    lastSuccessfulLocationSnapshot, createOrderEntryLocationSnapshot,
                    pendingWechatCreateSession
                )
            )(this, it)
        }

        // Destination shown while a WeChat-created order is pending. It is driven by the pending
        // session holder and the polling and cancelling flags.
        navHost.composable(DriverDestination.CreateOrderWechatPending.route) {
            // This object is entered through its Content member with (this, it) rather than being
            // invoked directly. It gets wechatCreatePolling and shouldAutoResumeWechatCreate,
            // which the create-order screen is not handed. Both screens share
            // pendingWechatCreateSession, wechatCreateLastCheckedLabel,
            // wechatCreateFeedbackMessage and wechatCreateCancelling, so state left by one is
            // still present when the other opens.
            WechatPendingRouteEntry(
                pendingWechatCreateSession,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling, drawerScope, environment,
                backendRepository, driverAccount, activeOrder,
                shouldAutoResumeWechatCreate, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, serviceAutoMeterState, diagnosticEvents,
                crashRecords, flowFeedbackNotice, navController, drawerState,
                selectedOrderItem, selectedOrderDetail, selectedOrderTrack,
                settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute
            ).Content(this, it)
        }

        // Grab hall destination. It lists orders from the hallOrders holder, which it shares with
        // the hall detail screen.
        navHost.composable(DriverDestination.GrabHall.route) {
            // This call ends without (this, it), so the hall content is handed neither the
            // animated scope nor the back stack entry. hasPendingWechatCreateOrder is a plain
            // Boolean captured at construction. It sits beside the live pendingWechatCreateSession
            // holder, so the two can disagree once the session changes before this graph is
            // rebuilt.
            GrabHallRouteContent(
                hasPendingWechatCreateOrder, driverAccount,
                hallOrders, activeOrder, drawerState, drawerScope, currentDestination,
                navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute,
                environment, backendRepository, serviceLocationSnapshot, promptSoundPlayer,
                pendingWechatCreateSession, flowFeedbackNotice, diagnosticsRepository,
                orderLifecycleTraceRepository, serviceAutoMeterState, diagnosticEvents,
                crashRecords, pricingTemplates, pricingTemplate,
                operationSettings, context, backendMapConfig, isOnDuty,
                workbenchDutyClockId, isListening,
                shouldAutoResumeListeningAfterSettlement, syncRepository, syncQueue,
                archivedSettlementSnapshotsByOrderNo, archivedSettlementSnapshots,
                settlementRepairTasks, archivedOrders, journeyProofs,
                recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo
            )
        }

        // Grab hall detail destination. It is keyed by sendOrderId, and the composable call passes
        // the argument list alongside the route.
        navHost.composable(
            route = DriverDestination.GrabHallDetail.route,
            arguments = listOf(
                navArgument("sendOrderId") {
                    // Declared as a non-nullable LongType with no default, sendOrderId is
                    // required, and the screen reads it from backStackEntry with getLong, so it is
                    // declared as the number it reads.
                    type = NavType.LongType
                }
            )
        ) { backStackEntry ->
            ThwDriverAppGrabHallDetailContent(
                hasPendingWechatCreateOrder, hallOrders,
                activeOrder, driverAccount, drawerScope, environment, backendRepository,
                serviceLocationSnapshot, promptSoundPlayer, navController,
                pendingWechatCreateSession, flowFeedbackNotice, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, serviceAutoMeterState,
                diagnosticEvents, crashRecords, pricingTemplates,
                pricingTemplate, operationSettings, context, backendMapConfig,
                isOnDuty, workbenchDutyClockId, isListening,
                shouldAutoResumeListeningAfterSettlement, syncRepository, syncQueue,
                archivedSettlementSnapshotsByOrderNo, archivedSettlementSnapshots,
                settlementRepairTasks, archivedOrders, journeyProofs,
                recentlySettledOrderNo, shouldAutoResumeService, loggedRestoredOrderNo
            )(this, backStackEntry)
        }

        navHost.composable(DriverDestination.MessageCenter.route) {
            DriverMessageCenterDestination(
                it,
                messageRouteUiState, announcements, drawerScope,
                environment, backendRepository, driverAccount, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, navController,
                messageFeedbackIsError, messageFeedbackMessage, messageActionSubmitting
            )
        }

        navHost.composable(
            route = DriverDestination.MessageDetail.route,
            arguments = listOf(
                navArgument("announcementId") {
                    // announcementId is declared a non-nullable string with no default, so a
                    // navigation to MessageDetail has to supply it. The announcement detail below
                    // receives it only through backStackEntry, since none of its constructor
                    // arguments carries an id. It is given the same announcements list and
                    // announcementNoticeUnreadCount holder as MessageCenter and the agent notice
                    // screen, so the count it changes is the one those screens display.
                    type = NavType.StringType
                }
            )
        ) { backStackEntry ->
            AnnouncementDetailComposable(
                environment, announcements,
                driverAccount, backendRepository, announcementNoticeUnreadCount
            )(this, backStackEntry)
        }

        // Help center destination. It works only from the help holders and the backend handles
        // passed with them.
        navHost.composable(DriverDestination.HelpCenter.route) {
            // helpCategories and helpQuestions are the same holders the message center receives,
            // so data either screen loads into them is what the other shows. The route also gets
            // drawerScope, environment, backendRepository, driverAccount and navController, and
            // nothing from the order or service state.
            HelpCenterRouteComposable(
                helpCategories, helpQuestions,
                drawerScope, environment, backendRepository, driverAccount, navController
            )(this, it)
        }

        // Learning center destination. It shares the learningResources holder with the message
        // center.
        navHost.composable(DriverDestination.LearningCenter.route) {
            // Only learningResources, drawerScope, environment, driverAccount, backendRepository
            // and navController are handed here. The screen cannot touch order, wallet or team
            // state through its arguments.
            LearningCenterEntry(
                learningResources, drawerScope, environment,
                driverAccount, backendRepository, navController
            )(this, it)
        }

        // Feedback submission destination. Here the back stack entry is passed as the first
        // argument instead of being appended as (this, it), and no animated scope is forwarded. It
        // shares feedbackRouteUiState and supportFeedbackRecords with the feedback history screen.
        // supportFeedbackSubmitting and navController are given to this screen but not to the
        // history screen.
        navHost.composable(DriverDestination.Feedback.route) {
            FeedbackRouteScreen(
                it,
                feedbackRouteUiState, supportFeedbackMessage,
                supportFeedbackIsError, navController, drawerScope, environment, backendRepository,
                supportFeedbackSubmitting, driverAccount, supportFeedbackRecords
            )
        }

        // Feedback history destination. It also takes the back stack entry first and no scope. It
        // receives supportFeedbackLoading instead of the submitting flag and is not handed
        // navController. Because supportFeedbackRecords is the same holder the submission screen
        // gets, records either screen writes into it are what both display.
        navHost.composable(DriverDestination.FeedbackRecords.route) {
            FeedbackHistoryRouteScreen(
                it,
                feedbackRouteUiState, driverAccount,
                drawerScope, environment, backendRepository, supportFeedbackLoading,
                supportFeedbackRecords
            )
        }

        // Dispatch center destination. It shares the dispatch order lists, the status filter and
        // the entry token with CreateOrder, TeamCenter and DispatchDetail.
        navHost.composable(DriverDestination.DispatchCenter.route) {
            // dispatchCenterInitialTabName and the MutableIntState dispatchCenterEntryToken are
            // written to by whichever screen navigates here, since CreateOrder and TeamCenter hold
            // the same instances, and are read here. This route also receives
            // surfacedDispatchOrderId and incomingAssignedDispatch together with promptSoundPlayer
            // and localNotifier. hasPendingWechatCreateOrder is again the Boolean snapshot from
            // construction.
            DispatchCenterRouteDestination(
                hasPendingWechatCreateOrder,
                dispatchCenterInitialTabName, driverAccount, teamOverview,
                assignedDispatchOrders, myDispatchOrders, myDispatchStatusFilter,
                dispatchCenterEntryToken, activeOrder, drawerState, drawerScope,
                currentDestination, navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute,
                environment, backendRepository, promptSoundPlayer, localNotifier, surfacedDispatchOrderId,
                incomingAssignedDispatch, isListening, operationSettings,
                pendingWechatCreateSession, flowFeedbackNotice, diagnosticsRepository,
                orderLifecycleTraceRepository, serviceAutoMeterState, diagnosticEvents,
                crashRecords, pricingTemplates, pricingTemplate, context,
                backendMapConfig, isOnDuty, workbenchDutyClockId,
                shouldAutoResumeListeningAfterSettlement, syncRepository, syncQueue
            )(this, it)
        }

        // Dispatch detail destination. It declares two arguments, sendOrderId and source.
        navHost.composable(
            route = DriverDestination.DispatchDetail.route,
            arguments = listOf(
                navArgument("sendOrderId") {
                    // The name sendOrderId is also used by GrabHallDetail. Each destination
                    // declares its own argument list, so the two declarations do not affect each
                    // other. The detail reads it with getLong, so it is declared a LongType.
                    type = NavType.LongType
                },
                navArgument("source") {
                    // source is declared a non-nullable string with no default, so it must be
                    // supplied together with sendOrderId. The dispatch detail object below is
                    // given both assignedDispatchOrders and myDispatchOrders, plus
                    // myDispatchStatusFilter. It receives the backStackEntry that carries these
                    // two values as its second call argument.
                    type = NavType.StringType
                }
            )
        ) { backStackEntry ->
            DispatchDetailComposable(
                hasPendingWechatCreateOrder,
                assignedDispatchOrders, myDispatchOrders, activeOrder, drawerScope,
                environment, backendRepository, promptSoundPlayer, localNotifier, driverAccount,
                surfacedDispatchOrderId, incomingAssignedDispatch, isListening,
                operationSettings, myDispatchStatusFilter, navController,
                pendingWechatCreateSession, flowFeedbackNotice, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, serviceAutoMeterState,
                diagnosticEvents, crashRecords, pricingTemplates,
                pricingTemplate, context, backendMapConfig, isOnDuty,
                workbenchDutyClockId, shouldAutoResumeListeningAfterSettlement, syncRepository,
                syncQueue, drawerState, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute
            )(this, backStackEntry)
        }

        // Team center destination. It gets the widest team argument list and is the only team
        // route handed navController.
        navHost.composable(DriverDestination.TeamCenter.route) {
            // This route is handed nearly every holder in the graph, including the login, wallet,
            // agent, settings and WeChat ones, and the arguments are positional. The tail that
            // TeamMembers and TeamPending do not get starts at myDispatchStatusFilter and
            // navController and runs through the create-order location snapshots. That tail
            // includes teamCreateOrderSubmissionMode, teamCreateOrderDispatchTarget,
            // showCreateOrderLocationPermissionDialog and the dispatch center tab and token.
            // teamRouteUiState is shared with the other two team list routes.
            ThwDriverAppTeamRouteContent(
                teamRouteUiState, driverAccount,
                teamOverview, teamRanking, teamMembers, pendingTeamMembers,
                teamFeedbackMessage, teamFeedbackIsError, drawerScope, environment,
                backendRepository, workbenchTeamLocations, activeOrder, isListening,
                serviceLocationSnapshot, serviceAutoMeterState,
                lastSuccessfulDriverCoordinate, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                workbenchNearbyDrivers, remoteKickoutHandled, context, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents,
                crashRecords, locationTracker, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked, pricingTemplates,
                pricingTemplate, operationSettings, hydratedSessionKey,
                failedHydrationSessionKey, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords,
                walletDeductionRecords, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, walletFeedbackMessage,
                walletFeedbackIsError, walletRechargeSubmitting, walletSubmitting,
                membershipActivatingPackageId, securityFeedbackMessage,
                securityFeedbackIsError, securitySubmitting, messageFeedbackMessage,
                messageFeedbackIsError, messageActionSubmitting, settingsFeedbackMessage,
                settingsFeedbackIsError, settingsPhoneChangeSubmitting,
                settingsAccountCancellationSubmitting, settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument, walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, profileFeedbackMessage, profileFeedbackIsError,
                avatarUploading, collectionQrUploading, flowFeedbackNotice,
                journeyProofs, isUploadingJourneyProof, journeyProofStatusMessage,
                settlementRepairTasks, runtimeSyncRepairTasks, recoveredOrderNos,
                pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState,
                audioUploadQueue, loggedRestoredOrderNo, pendingWechatCreateSession,
                pendingWechatBindingProfile, wechatCreatePolling,
                wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate,
                serviceTrackPointCount, settlementReturningHome, workbenchMapInstanceKey,
                archivedOrders, archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks,
                myDispatchStatusFilter, navController, dispatchCenterInitialTabName,
                dispatchCenterEntryToken, serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialog, teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget, lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot, createOrderEntryLocationSnapshot
            )(this, it)
        }

        // Team members destination. It uses the same teamRouteUiState as the team center, so state
        // held there carries across the two.
        navHost.composable(DriverDestination.TeamMembers.route) {
            // The arguments match the team center's up to localOrderSyncTasks and leave out its
            // create-order and dispatch tail. They also leave out navController, so this screen is
            // not handed the navigation controller here. teamFeedbackMessage and
            // teamFeedbackIsError sit earlier than in TeamCenter, and backendRepository comes
            // before environment. The orders differ between these sibling calls even where the
            // holders are the same.
            TeamMembersRouteComposable(
                teamRouteUiState, driverAccount,
                teamOverview, teamMembers, teamFeedbackMessage,
                teamFeedbackIsError, drawerScope, backendRepository, environment,
                pendingTeamMembers, teamRanking, workbenchTeamLocations,
                activeOrder, isListening, serviceLocationSnapshot,
                serviceAutoMeterState, lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis, onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey, workbenchNearbyDrivers, remoteKickoutHandled,
                context, defaultPricingTemplates, defaultPricingTemplate, defaultOperationSettings,
                signedOutSurfaceSeed, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository,
                diagnosticEvents, crashRecords, locationTracker, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked, pricingTemplates,
                pricingTemplate, operationSettings, hydratedSessionKey,
                failedHydrationSessionKey, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords,
                walletDeductionRecords, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, walletFeedbackMessage,
                walletFeedbackIsError, walletRechargeSubmitting, walletSubmitting,
                membershipActivatingPackageId, securityFeedbackMessage,
                securityFeedbackIsError, securitySubmitting, messageFeedbackMessage,
                messageFeedbackIsError, messageActionSubmitting, settingsFeedbackMessage,
                settingsFeedbackIsError, settingsPhoneChangeSubmitting,
                settingsAccountCancellationSubmitting, settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument, walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, profileFeedbackMessage, profileFeedbackIsError,
                avatarUploading, collectionQrUploading, flowFeedbackNotice,
                journeyProofs, isUploadingJourneyProof, journeyProofStatusMessage,
                settlementRepairTasks, runtimeSyncRepairTasks, recoveredOrderNos,
                pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState,
                audioUploadQueue, loggedRestoredOrderNo, pendingWechatCreateSession,
                pendingWechatBindingProfile, wechatCreatePolling,
                wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate,
                serviceTrackPointCount, settlementReturningHome, workbenchMapInstanceKey,
                archivedOrders, archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks
            )(this, it)
        }

        // Pending team members destination. It is the third route built on teamRouteUiState.
        navHost.composable(DriverDestination.TeamPending.route) {
            // pendingTeamMembers comes second here, right after teamRouteUiState, and
            // backendRepository precedes driverAccount and environment. As with TeamMembers, no
            // navController is passed. Because all three team screens are handed the same
            // teamMembers and pendingTeamMembers holders, a member approved or removed on one
            // screen is what the other two read.
            ThwDriverTeamRouteContent(
                teamRouteUiState, pendingTeamMembers,
                teamFeedbackMessage, teamFeedbackIsError, drawerScope, backendRepository,
                driverAccount, environment, teamOverview, teamMembers,
                teamRanking, workbenchTeamLocations, activeOrder, isListening,
                serviceLocationSnapshot, serviceAutoMeterState,
                lastSuccessfulDriverCoordinate, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                workbenchNearbyDrivers, remoteKickoutHandled, context, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents,
                crashRecords, locationTracker, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked, pricingTemplates,
                pricingTemplate, operationSettings, hydratedSessionKey,
                failedHydrationSessionKey, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords,
                walletDeductionRecords, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, walletFeedbackMessage,
                walletFeedbackIsError, walletRechargeSubmitting, walletSubmitting,
                membershipActivatingPackageId, securityFeedbackMessage,
                securityFeedbackIsError, securitySubmitting, messageFeedbackMessage,
                messageFeedbackIsError, messageActionSubmitting, settingsFeedbackMessage,
                settingsFeedbackIsError, settingsPhoneChangeSubmitting,
                settingsAccountCancellationSubmitting, settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument, walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, profileFeedbackMessage, profileFeedbackIsError,
                avatarUploading, collectionQrUploading, flowFeedbackNotice,
                journeyProofs, isUploadingJourneyProof, journeyProofStatusMessage,
                settlementRepairTasks, runtimeSyncRepairTasks, recoveredOrderNos,
                pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState,
                audioUploadQueue, loggedRestoredOrderNo, pendingWechatCreateSession,
                pendingWechatBindingProfile, wechatCreatePolling,
                wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate,
                serviceTrackPointCount, settlementReturningHome, workbenchMapInstanceKey,
                archivedOrders, archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks
            )(this, it)
        }

        // Team performance destination. It is built only from teamOverview and teamMembers.
        navHost.composable(DriverDestination.TeamPerformance.route) {
            // invoke is called explicitly here, which is the same call the other routes make with
            // (this, it). No repository, environment or scope is handed over, so this screen can
            // only show what is already in the two holders.
            TeamPerformanceContent(teamOverview, teamMembers).invoke(this, it)
        }

        // Team ranking destination. It reads the same teamRanking holder the team list screens
        // fill.
        navHost.composable(DriverDestination.TeamRanking.route) {
            // Only teamOverview and teamRanking are passed, with no backend handles. An empty
            // teamRanking list therefore reaches this screen as it is.
            TeamRankingRouteLambda(teamOverview, teamRanking)(this, it)
        }

        // Pricing settings destination. Its content object also takes profileRouteUiState, shared
        // with AgentCenter, WalletMember and Profile.
        navHost.composable(DriverDestination.PricingSettings.route) {
            // The security holders arrive as securitySubmitting, securityFeedbackIsError,
            // securityFeedbackMessage. That is the reverse of the order the team routes use, and
            // the first two are both MutableState<Boolean>, so a mismatched position compiles
            // silently. basicProfileUpdating is the last argument, shared with AgentCenter,
            // WalletMember and Profile. The route also receives the full login and session group
            // alongside the default pricing values.
            PricingOrProfileRouteContent(
                profileRouteUiState, driverAccount,
                pricingTemplate, pricingTemplates, navController, environment, drawerScope,
                backendRepository, operationSettings, defaultPricingTemplate, hydratedSessionKey,
                failedHydrationSessionKey, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, activeOrder, serviceAutoMeterState,
                diagnosticEvents, crashRecords, profileFeedbackMessage,
                profileFeedbackIsError, securitySubmitting, securityFeedbackIsError,
                securityFeedbackMessage, avatarUploading, remoteKickoutHandled, context,
                defaultPricingTemplates, defaultOperationSettings, signedOutSurfaceSeed, locationTracker,
                workbenchNearbyDrivers, workbenchTeamLocations, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked,
                forceNavigateWorkbenchOnAuth, loginMessage, loginMessageIsError,
                pendingLoginSmsPhone, pendingLoginSmsCode, backendMapConfig,
                memberPackages, walletWithdrawalRecords, walletDeductionRecords,
                workbenchPromoteBanner, promotionCode, inviteCampaign,
                promoteBonusRules, promoteRuleText, promoteBonusDetails,
                closedAgentContext, closedAgentMembers, agentCenterLoading,
                closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                walletFeedbackMessage, walletFeedbackIsError, walletRechargeSubmitting,
                walletSubmitting, membershipActivatingPackageId, teamFeedbackMessage,
                teamFeedbackIsError, messageFeedbackMessage, messageFeedbackIsError,
                messageActionSubmitting, settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, collectionQrUploading,
                flowFeedbackNotice, journeyProofs, isUploadingJourneyProof,
                journeyProofStatusMessage, settlementRepairTasks, runtimeSyncRepairTasks,
                recoveredOrderNos, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository,
                completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssue,
                recordingState, audioUploadQueue, loggedRestoredOrderNo,
                pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, workbenchMapInstanceKey, archivedOrders,
                archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks,
                basicProfileUpdating
            )(this, it)
        }

        // Pricing estimator destination. It is the only route handed currentMapCityName and
        // currentMapCoordinate.
        navHost.composable(DriverDestination.PricingEstimator.route) {
            // currentMapCityName and currentMapCoordinate are plain values fixed when this graph
            // was constructed, so the estimator starts from that city and coordinate even if the
            // map moves later. serviceLocationSnapshot is a live holder passed next to them. No
            // environment or backendRepository is passed, so the estimator works from the
            // pricingTemplate and pricingTemplates holders it is given.
            PricingEstimatorDestination(
                navController, currentMapCityName, currentMapCoordinate,
                pricingTemplate, pricingTemplates, serviceLocationSnapshot, drawerState,
                drawerScope, currentDestination, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, activeOrder,
                settlementEntrySubmitting, settlementReturningHome,
                workbenchMapInstanceKey, drawerReturnRoute
            )(this, it)
        }

        // Pricing template detail destination. It declares two string arguments, templateId and
        // mode.
        navHost.composable(
            route = DriverDestination.PricingTemplateDetail.route,
            arguments = listOf(
                navArgument("templateId") {
                    // templateId is a non-nullable string with no default, so it is required.
                    // Since it is a string rather than a number, any id format the navigating
                    // screen puts in the route reaches the detail unchanged.
                    type = NavType.StringType
                },
                navArgument("mode") {
                    // mode is also a required non-nullable string. The detail object below gets
                    // both values only through the backStackEntry it is called with. It is also
                    // given pricingTemplates, pricingTemplate and defaultPricingTemplate along
                    // with the session keys.
                    type = NavType.StringType
                }
            )
        ) { backStackEntry ->
            PricingTemplateDetailEntry(
                pricingTemplates, pricingTemplate,
                operationSettings, drawerScope, environment, backendRepository, driverAccount,
                defaultPricingTemplate, hydratedSessionKey, failedHydrationSessionKey,
                currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords, drawerState,
                navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute
            )(this, backStackEntry)
        }

        // Agent center destination. Its object takes the authenticatedSessionHydrationPending
        // snapshot as its first argument.
        navHost.composable(DriverDestination.AgentCenter.route) {
            // authenticatedSessionHydrationPending is the Boolean this graph was constructed with.
            // A change to it reaches this screen only through a newly constructed AppNavGraph.
            // pendingWalletRechargeStorage is handed to this route alone. closedAgentNotices is
            // shared with the agent workbench screens. The tail ends with basicProfileUpdating,
            // profileDiagnosticsUploading, recordingPermissionGranted and appVersionLabel, the
            // same four WalletMember ends with and the Profile route also receives, in a different
            // order.
            ThwDriverAppComposableRoute(
                authenticatedSessionHydrationPending, profileRouteUiState,
                driverAccount, closedAgentContext, closedAgentMembers,
                closedAgentNotices, closedAgentSubmitting, agentFeedbackMessage,
                agentFeedbackIsError, navController, promoteBonusDetails,
                walletWithdrawalRecords, walletDeductionRecords, agentCenterLoading,
                walletRechargeSubmitting, walletSubmitting, walletFeedbackMessage,
                walletFeedbackIsError, drawerScope, environment, backendRepository,
                pendingWalletRechargeStorage, context, pricingTemplates, defaultPricingTemplates,
                operationSettings, defaultPricingTemplate, pricingTemplate,
                hydratedSessionKey, failedHydrationSessionKey, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords,
                securitySubmitting, securityFeedbackIsError, securityFeedbackMessage,
                avatarUploading, profileFeedbackIsError, profileFeedbackMessage,
                remoteKickoutHandled, defaultOperationSettings, signedOutSurfaceSeed, locationTracker,
                workbenchNearbyDrivers, workbenchTeamLocations, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked,
                forceNavigateWorkbenchOnAuth, loginMessage, loginMessageIsError,
                pendingLoginSmsPhone, pendingLoginSmsCode, backendMapConfig,
                memberPackages, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                closedAgentPolicyDialogVisible, agentShareSubmitting,
                agentShareAwaitingConfirmation, dispatchDriversLoading, hallOrders,
                announcements, announcementNoticeUnreadCount, helpCategories,
                helpQuestions, learningResources, teamOverview, teamMembers,
                pendingTeamMembers, teamRanking, workbenchDutyClockId,
                assignedDispatchOrders, myDispatchOrders, surfacedDispatchOrderId,
                isOnDuty, onlineStartedAtEpochMillis, onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey, membershipActivatingPackageId,
                teamFeedbackMessage, teamFeedbackIsError, messageFeedbackMessage,
                messageFeedbackIsError, messageActionSubmitting, settingsFeedbackMessage,
                settingsFeedbackIsError, settingsPhoneChangeSubmitting,
                settingsAccountCancellationSubmitting, settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument, walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, collectionQrUploading, flowFeedbackNotice,
                journeyProofs, isUploadingJourneyProof, journeyProofStatusMessage,
                settlementRepairTasks, runtimeSyncRepairTasks, recoveredOrderNos,
                pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState,
                audioUploadQueue, loggedRestoredOrderNo, pendingWechatCreateSession,
                pendingWechatBindingProfile, wechatCreatePolling,
                wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate,
                serviceTrackPointCount, settlementReturningHome, workbenchMapInstanceKey,
                archivedOrders, archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks,
                basicProfileUpdating, profileDiagnosticsUploading, recordingPermissionGranted, appVersionLabel
            )(this, it)
        }

        // Agent workbench notice destination. It works on closedAgentNotices and the agent submit
        // and feedback holders.
        navHost.composable(DriverDestination.AgentWorkbenchNotice.route) {
            // The notice screen is also handed announcements and announcementNoticeUnreadCount,
            // the same holders the message screens use. A notice action here that changes the
            // unread count is seen by the message center. It is not handed navController.
            ClosedAgentNoticeRoute(
                closedAgentNotices,
                closedAgentSubmitting, agentFeedbackMessage, agentFeedbackIsError,
                drawerScope, environment, backendRepository, driverAccount, announcements,
                announcementNoticeUnreadCount
            )(this, it)
        }

        // Agent workbench ad destination. It shares the closed agent context, members and notices
        // with the other agent workbench screens.
        navHost.composable(DriverDestination.AgentWorkbenchAd.route) {
            // The arguments are limited to the closed agent holders, the shared submit and
            // feedback holders, drawerScope, environment and backendRepository.
            // agentFeedbackMessage and agentFeedbackIsError are the same instances every agent
            // screen gets, so a message set here stays visible after moving to another agent
            // screen until something clears it.
            ClosedAgentAdManagementContent(
                driverAccount, closedAgentContext,
                closedAgentMembers, closedAgentNotices, closedAgentSubmitting,
                agentFeedbackMessage, agentFeedbackIsError, drawerScope, environment,
                backendRepository
            )(this, it)
        }

        // Agent workbench members destination. It is the only agent workbench route handed
        // driverRuntimeConfig, which it shares with AgentRuleDetail.
        navHost.composable(DriverDestination.AgentWorkbenchMembers.route) {
            // This call ends without (this, it), so neither the animated scope nor the back stack
            // entry is passed. Along with the closed agent holders it gets the promotion and
            // invite holders and memberPackages. It also gets the diagnostics run of
            // currentDestination, diagnosticsRepository, orderLifecycleTraceRepository,
            // activeOrder, serviceAutoMeterState, diagnosticEvents and crashRecords that appears
            // across many routes here.
            ClosedAgentMemberManagementContent(
                driverAccount, closedAgentMembers,
                closedAgentSubmitting, agentFeedbackMessage, agentFeedbackIsError,
                drawerScope, environment, backendRepository, promotionCode, driverRuntimeConfig,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentNotices,
                memberPackages, agentCenterLoading, closedAgentPolicyDialogVisible,
                currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords
            )
        }

        // Agent package pricing destination. It pairs the closed agent holders with
        // memberPackages.
        navHost.composable(DriverDestination.AgentWorkbenchPricing.route) {
            // It is the agent workbench route that receives navController, and memberPackages
            // comes last. The packages it edits live in the same holder WalletMember and the
            // profile screens read, so an update here changes what those screens show.
            ClosedAgentPackagePricingContent(
                driverAccount, closedAgentContext,
                closedAgentMembers, closedAgentNotices, closedAgentSubmitting,
                agentFeedbackMessage, agentFeedbackIsError, navController, drawerScope,
                environment, backendRepository, memberPackages
            )(this, it)
        }

        // Package pricing review destination. It gets the smallest agent argument set.
        navHost.composable(DriverDestination.AgentWorkbenchPricingReview.route) {
            // Only the closed agent holders and the agent feedback pair are passed. There is no
            // repository, environment, scope or navController, so this screen works only from data
            // the other agent screens have already put into closedAgentContext, closedAgentMembers
            // and closedAgentNotices.
            ClosedAgentPackagePricingReviewContent(
                driverAccount, closedAgentContext,
                closedAgentMembers, closedAgentNotices, agentFeedbackMessage,
                agentFeedbackIsError
            )(this, it)
        }

        // Wallet and membership destination. It is the only route handed walletRouteUiState,
        // walletEntryTarget and pendingMembershipActivationStorage.
        navHost.composable(DriverDestination.WalletMember.route) {
            // walletEntryTarget is a holder, so a screen that sets it before navigating here
            // decides what this screen opens on, since no argument is declared for the route.
            // membershipActivatingPackageId and the wallet feedback pair are shared with the team,
            // profile and settings routes, and the insurance term and claim documents with
            // AccountSecurity, Settings and Profile. Like AgentCenter, it starts with the
            // authenticatedSessionHydrationPending snapshot.
            AuthenticatedRouteContent(
                authenticatedSessionHydrationPending, walletRouteUiState,
                profileRouteUiState, driverAccount, memberPackages,
                walletWithdrawalRecords, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                walletEntryTarget, drawerScope, environment, backendRepository,
                pendingMembershipActivationStorage, context, flowFeedbackNotice, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords,
                walletFeedbackMessage, walletFeedbackIsError,
                membershipActivatingPackageId, walletDeductionRecords, pricingTemplates,
                defaultPricingTemplates, operationSettings, defaultPricingTemplate,
                pricingTemplate, hydratedSessionKey, failedHydrationSessionKey,
                closedAgentContext, walletSubmitting, navController, securitySubmitting,
                securityFeedbackIsError, securityFeedbackMessage, avatarUploading,
                profileFeedbackIsError, profileFeedbackMessage, remoteKickoutHandled,
                defaultOperationSettings, signedOutSurfaceSeed, locationTracker, workbenchNearbyDrivers,
                workbenchTeamLocations, dispatchNearbyDrivers, incomingAssignedDispatch,
                loginAgreementChecked, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentMembers, agentCenterLoading,
                closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                walletRechargeSubmitting, teamFeedbackMessage, teamFeedbackIsError,
                messageFeedbackMessage, messageFeedbackIsError, messageActionSubmitting,
                settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, collectionQrUploading, journeyProofs,
                isUploadingJourneyProof, journeyProofStatusMessage, settlementRepairTasks,
                runtimeSyncRepairTasks, recoveredOrderNos, pendingWechatBindStorage,
                pendingWechatShareStorage, syncRepository, completedOrderUploadRepository, recordingStorage,
                recordingServiceRecoveryIssue, recordingState, audioUploadQueue,
                loggedRestoredOrderNo, pendingWechatCreateSession,
                pendingWechatBindingProfile, wechatCreatePolling,
                wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate,
                serviceTrackPointCount, settlementReturningHome, workbenchMapInstanceKey,
                archivedOrders, archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks,
                basicProfileUpdating, profileDiagnosticsUploading, recordingPermissionGranted, appVersionLabel
            )(this, it)
        }

        // Agent rule detail destination. It is built from the invite campaign, the rule text and
        // the runtime config.
        navHost.composable(DriverDestination.AgentRuleDetail.route) {
            // All three arguments are holders: inviteCampaign, promoteRuleText and
            // driverRuntimeConfig. A null in any of them reaches the screen as null. No repository
            // is passed here to load them.
            AgentRuleDetailRoute(inviteCampaign, promoteRuleText, driverRuntimeConfig)(this, it)
        }

        // Certification destination. It is the only route handed certificationSubmitting.
        navHost.composable(DriverDestination.CertificationProfile.route) {
            // Besides the certification flag, the screen gets serviceLocationSnapshot and
            // serviceLocationPermissionGranted, the same holders the service and create-order
            // screens use. It also gets the pricing and session-key holders and the drawer and
            // settlement run shared with the other drawer screens.
            ThwDriverAppCertificationRouteContent(
                driverAccount, serviceLocationSnapshot,
                serviceLocationPermissionGranted, certificationSubmitting, drawerScope,
                environment, backendRepository, pricingTemplates, operationSettings,
                defaultPricingTemplate, pricingTemplate, hydratedSessionKey,
                failedHydrationSessionKey, currentDestination, diagnosticsRepository,
                orderLifecycleTraceRepository, activeOrder, serviceAutoMeterState,
                diagnosticEvents, crashRecords, drawerState, navController,
                selectedOrderItem, selectedOrderDetail, selectedOrderTrack,
                settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, settlementEntrySubmitting,
                settlementReturningHome, workbenchMapInstanceKey, drawerReturnRoute
            )(this, it)
        }

        // Account security destination. It is the only route handed securityRouteUiState.
        navHost.composable(DriverDestination.AccountSecurity.route) {
            // The security trio comes in the order securityFeedbackMessage,
            // securityFeedbackIsError, then securitySubmitting placed after backendRepository. The
            // rest is the same login, session, wallet, agent and WeChat group the profile screens
            // receive. It is not handed navController, drawerState or the app-update holders.
            DriverAccountSecurityRouteDestination(
                securityRouteUiState, driverAccount,
                securityFeedbackMessage, securityFeedbackIsError, drawerScope, environment,
                backendRepository, securitySubmitting, context, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords, locationTracker,
                workbenchNearbyDrivers, workbenchTeamLocations, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked, pricingTemplates,
                pricingTemplate, operationSettings, hydratedSessionKey,
                failedHydrationSessionKey, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords,
                walletDeductionRecords, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                walletFeedbackMessage, walletFeedbackIsError, walletRechargeSubmitting,
                walletSubmitting, membershipActivatingPackageId, teamFeedbackMessage,
                teamFeedbackIsError, messageFeedbackMessage, messageFeedbackIsError,
                messageActionSubmitting, settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, profileFeedbackMessage,
                profileFeedbackIsError, avatarUploading, collectionQrUploading,
                flowFeedbackNotice, journeyProofs, isUploadingJourneyProof,
                journeyProofStatusMessage, settlementRepairTasks, runtimeSyncRepairTasks,
                recoveredOrderNos, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository,
                completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssue,
                recordingState, audioUploadQueue, loggedRestoredOrderNo,
                pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, workbenchMapInstanceKey, archivedOrders,
                archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks
            )(this, it)
        }

        // Settings destination. It is the only route handed settingsRouteUiState,
        // appUpdateActionLabel and the app-update holders.
        navHost.composable(DriverDestination.Settings.route) {
            // appVersionLabel and appUpdateActionLabel are plain strings fixed when this graph was
            // constructed. appUpdateRepository and the update holders that follow navController
            // are handed to no other route: the download snapshot, upgrade info,
            // install-permission flag, status pair, dialog visibility, checking flag and dismissed
            // edition number. Update checking and install state is therefore driven only through
            // this screen's arguments.
            ThwDriverAppSettingsRouteComposable(
                settingsRouteUiState, appVersionLabel,
                appUpdateActionLabel, driverAccount, operationSettings,
                settingsFeedbackMessage, settingsFeedbackIsError, backendRepository, drawerScope,
                environment, settingsPhoneChangeSubmitting, context, defaultPricingTemplates,
                defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords, locationTracker,
                workbenchNearbyDrivers, workbenchTeamLocations, dispatchNearbyDrivers,
                incomingAssignedDispatch, loginAgreementChecked, pricingTemplates,
                pricingTemplate, hydratedSessionKey, failedHydrationSessionKey,
                forceNavigateWorkbenchOnAuth, loginMessage, loginMessageIsError,
                pendingLoginSmsPhone, pendingLoginSmsCode, backendMapConfig,
                memberPackages, walletWithdrawalRecords, walletDeductionRecords,
                workbenchPromoteBanner, promotionCode, inviteCampaign,
                promoteBonusRules, promoteRuleText, promoteBonusDetails,
                closedAgentContext, closedAgentMembers, agentCenterLoading,
                closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                walletFeedbackMessage, walletFeedbackIsError, walletRechargeSubmitting,
                walletSubmitting, membershipActivatingPackageId, teamFeedbackMessage,
                teamFeedbackIsError, securityFeedbackMessage, securityFeedbackIsError,
                securitySubmitting, messageFeedbackMessage, messageFeedbackIsError,
                messageActionSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, profileFeedbackMessage,
                profileFeedbackIsError, avatarUploading, collectionQrUploading,
                flowFeedbackNotice, journeyProofs, isUploadingJourneyProof,
                journeyProofStatusMessage, settlementRepairTasks, runtimeSyncRepairTasks,
                recoveredOrderNos, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository,
                completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssue,
                recordingState, audioUploadQueue, loggedRestoredOrderNo,
                pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, workbenchMapInstanceKey, archivedOrders,
                archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks, navController,
                appUpdateRepository, appUpdateDownloadSnapshot, appUpdateInfo,
                appUpdateAwaitingInstallPermission, appUpdateStatusIsError,
                appUpdateStatusMessage, appUpdateDialogVisible, appUpdateChecking,
                appUpdateDismissedEditionNo
            )(this, it)
        }

        // Correction settings destination. It takes the back stack entry as its first argument and
        // forwards no animated scope.
        navHost.composable(DriverDestination.CorrectionSettings.route) {
            // operationSettings is the same holder the service, order and pricing screens read. A
            // correction setting changed here is what those screens use next time they read it.
            // The remaining arguments are the drawer and settlement run shared with the other
            // drawer screens.
            DriverCorrectionSettingsEntry(
                it,
                operationSettings, drawerState, drawerScope,
                currentDestination, navController, selectedOrderItem, selectedOrderDetail,
                selectedOrderTrack, settlementSubmitting, settlementFeesStepVisible,
                settlementBackToCollectionRequestToken, activeOrder,
                settlementEntrySubmitting, settlementReturningHome,
                workbenchMapInstanceKey, drawerReturnRoute
            )
        }

        // The policy document screen reads everything it needs from its back stack entry.
        navHost.composable(
            route = DriverDestination.PolicyDocument.route,
            arguments = listOf(
                navArgument("documentType") {
                    // documentType is a required non-nullable string. The value is read back by
                    // the policyDocumentType extension on the back stack entry just below, not by
                    // the page itself.
                    type = NavType.StringType
                }
            )
        ) { backStackEntry ->
            val documentType = backStackEntry.policyDocumentType()
            // The page is handed the resolved documentType and, for its back, the navController's
            // navigateUp; none of the shared holders.
            DriverPolicyDocumentRouteContent(
                documentType = documentType,
                onNavigateBack = { navController.navigateUp() },
            )
        }

        // Profile destination. It takes environment first, then the
        // authenticatedSessionHydrationPending snapshot.
        navHost.composable(DriverDestination.Profile.route) {
            // This call ends without (this, it), so no animated scope or back stack entry reaches
            // the profile content. The arguments hold the whole login, session, wallet, agent,
            // team and WeChat group, and navController near the end. The tail ends in
            // profileDiagnosticsUploading, recordingPermissionGranted, appVersionLabel and
            // basicProfileUpdating, an order different from AgentCenter's and WalletMember's.
            ProfileDestinationContent(
                environment, authenticatedSessionHydrationPending,
                profileRouteUiState, driverAccount, backendRepository, pricingTemplates,
                operationSettings, defaultPricingTemplate, pricingTemplate,
                hydratedSessionKey, failedHydrationSessionKey, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, activeOrder,
                serviceAutoMeterState, diagnosticEvents, crashRecords,
                remoteKickoutHandled, context, defaultPricingTemplates, defaultOperationSettings,
                signedOutSurfaceSeed, locationTracker, drawerScope, workbenchNearbyDrivers,
                workbenchTeamLocations, dispatchNearbyDrivers, incomingAssignedDispatch,
                loginAgreementChecked, forceNavigateWorkbenchOnAuth, loginMessage,
                loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords,
                walletDeductionRecords, workbenchPromoteBanner, promotionCode,
                inviteCampaign, promoteBonusRules, promoteRuleText,
                promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation,
                agentFeedbackMessage, agentFeedbackIsError, dispatchDriversLoading,
                hallOrders, announcements, announcementNoticeUnreadCount,
                helpCategories, helpQuestions, learningResources, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey,
                walletFeedbackMessage, walletFeedbackIsError, walletRechargeSubmitting,
                walletSubmitting, membershipActivatingPackageId, teamFeedbackMessage,
                teamFeedbackIsError, securityFeedbackMessage, securityFeedbackIsError,
                securitySubmitting, messageFeedbackMessage, messageFeedbackIsError,
                messageActionSubmitting, settingsFeedbackMessage, settingsFeedbackIsError,
                settingsPhoneChangeSubmitting, settingsAccountCancellationSubmitting,
                settingsInsuranceTermsDocument, walletInsuranceTermsDocument,
                walletInsuranceClaimDocument, walletPrivilegedInsuranceClaimDocument,
                supportFeedbackMessage, supportFeedbackIsError, supportFeedbackSubmitting,
                supportFeedbackLoading, supportFeedbackRecords, profileFeedbackMessage,
                profileFeedbackIsError, avatarUploading, collectionQrUploading,
                flowFeedbackNotice, journeyProofs, isUploadingJourneyProof,
                journeyProofStatusMessage, settlementRepairTasks, runtimeSyncRepairTasks,
                recoveredOrderNos, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository,
                completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssue,
                recordingState, audioUploadQueue, loggedRestoredOrderNo,
                pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage, wechatCreateCancelling,
                shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, workbenchMapInstanceKey, archivedOrders,
                archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, isListening, selectedOrderItem,
                recentlySettledOrderNo, selectedOrderDetail, selectedOrderTrack,
                syncQueue, completedOrderUploadQueue, localOrderSyncTasks, navController,
                profileDiagnosticsUploading, recordingPermissionGranted, appVersionLabel,
                basicProfileUpdating
            )
        }

        // Diagnostics are only registered in builds that expose internal tools.
        if (shouldExposeInternalTools(environment)) {
            // When shouldExposeInternalTools returns false, the Diagnostics route is not in this
            // graph. NavController.navigate throws IllegalArgumentException for a route the graph
            // lacks, so any entry point to this screen has to be gated by the same check on the
            // same environment.
            navHost.composable(DriverDestination.Diagnostics.route) {
                // The diagnostics screen is handed only diagnosticEvents, crashRecords and
                // diagnosticsRepository. These are the same instances many other routes receive,
                // so events and crash records written elsewhere in the app appear here without a
                // separate load.
                DiagnosticsRouteScreen(diagnosticEvents, crashRecords, diagnosticsRepository)(this, it)
            }
        }
    }
}
