/*
 * Composes the driver app's main screen body from state that is created and owned elsewhere. The
 * class keeps only the holders and plain values it is constructed with. Its invoke function reads
 * some of them during composition and forwards most of them, as the same MutableState objects, to
 * AppNavGraph and to the dialog action objects. Inside one Box, control runs top to bottom: two
 * effects settle the one-off workbench promote popup, NavHost declares the routes, and then two
 * overlays appear only while their nullable holders are non-null. Because screens write to these
 * shared holders, their updates recompose this content without extra wiring.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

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

/**
 * ThwDriverAppScaffoldContent 承载司机端 Scaffold 的页面主体：路由图、来单派单弹窗与流程反馈横幅。
 */
internal class ThwDriverAppScaffoldContent(
    private val currentDestination: NavDestination?,
    private val activeWorkbenchPromoteBannerState: MutableState<DriverBackendPromoteBanner?>,
    private val workbenchPromoteAutoPopupConsumedState: MutableState<Boolean>,
    private val workbenchColdStartPromoteAllowedState: MutableState<Boolean>,
    private val navController: NavHostController,
    private val workbenchPromoteBannerState: MutableState<DriverBackendPromoteBanner?>,
    private val seenWorkbenchPromoteBannerSignaturesState: MutableState<Set<String>>,
    private val environment: AppEnvironment,
    private val orderHistory: List<OrderListItemUi>,
    private val workbenchMapScene: DriverMapScene,
    private val messageRouteUiState: DriverMessageRouteUiState,
    private val driverAccountState: MutableState<DriverAccount>,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val serviceSimulationProgressStateState: MutableState<SimulatedNavigationProgressState>,
    private val serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    private val workbenchMapInstanceKeyState: MutableState<Long>,
    private val isListeningState: MutableState<Boolean>,
    private val onlineStartedAtEpochMillisState: MutableState<Long?>,
    private val onlineAccumulatedTodayMillisState: MutableState<Long>,
    private val onlineAccumulatedDayKeyState: MutableState<String?>,
    private val teamOverviewState: MutableState<TeamOverview>,
    private val pendingTeamMembersState: MutableState<List<TeamMemberUi>>,
    private val drawerScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val context: Context,
    private val serviceLocationPermissionGrantedState: MutableState<Boolean>,
    private val showCreateOrderLocationPermissionDialogState: MutableState<Boolean>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val drawerReturnRouteState: MutableState<String?>,
    private val teamCreateOrderSubmissionModeState: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTargetState: MutableState<CreateOrderTeamDispatchTarget?>,
    private val lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val createOrderEntryLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    private val pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    private val teamMembersState: MutableState<List<TeamMemberUi>>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val workbenchDutyClockIdState: MutableState<Long?>,
    private val isOnDutyState: MutableState<Boolean>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDriversState: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocationsState: MutableState<List<DriverBackendTeamLocation>>,
    private val remoteKickoutHandledState: MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val dispatchNearbyDriversState: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedState: MutableState<Boolean>,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuthState: MutableState<Boolean>,
    private val loginMessageState: MutableState<String?>,
    private val loginMessageIsErrorState: MutableState<Boolean>,
    private val pendingLoginSmsPhoneState: MutableState<String>,
    private val pendingLoginSmsCodeState: MutableState<String>,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    private val memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsState: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsState: MutableState<List<WalletTransactionItemUi>>,
    private val promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextState: MutableState<String?>,
    private val promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingState: MutableState<Boolean>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    private val agentShareSubmittingState: MutableState<Boolean>,
    private val agentShareAwaitingConfirmationState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val dispatchDriversLoadingState: MutableState<Boolean>,
    private val hallOrdersState: MutableState<List<GrabOrderCandidate>>,
    private val announcementsState: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountState: MutableState<Int>,
    private val helpCategoriesState: MutableState<List<HelpCategoryUi>>,
    private val helpQuestionsState: MutableState<List<HelpQuestionUi>>,
    private val learningResourcesState: MutableState<List<LearningResourceUi>>,
    private val teamRankingState: MutableState<List<TeamRankingItemUi>>,
    private val assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdState: MutableState<Long?>,
    private val walletFeedbackMessageState: MutableState<String?>,
    private val walletFeedbackIsErrorState: MutableState<Boolean>,
    private val walletRechargeSubmittingState: MutableState<Boolean>,
    private val walletSubmittingState: MutableState<Boolean>,
    private val membershipActivatingPackageIdState: MutableState<Long?>,
    private val teamFeedbackMessageState: MutableState<String?>,
    private val teamFeedbackIsErrorState: MutableState<Boolean>,
    private val securityFeedbackMessageState: MutableState<String?>,
    private val securityFeedbackIsErrorState: MutableState<Boolean>,
    private val securitySubmittingState: MutableState<Boolean>,
    private val messageFeedbackMessageState: MutableState<String?>,
    private val messageFeedbackIsErrorState: MutableState<Boolean>,
    private val messageActionSubmittingState: MutableState<Boolean>,
    private val settingsFeedbackMessageState: MutableState<String?>,
    private val settingsFeedbackIsErrorState: MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingState: MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingState: MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageState: MutableState<String?>,
    private val supportFeedbackIsErrorState: MutableState<Boolean>,
    private val supportFeedbackSubmittingState: MutableState<Boolean>,
    private val supportFeedbackLoadingState: MutableState<Boolean>,
    private val supportFeedbackRecordsState: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessageState: MutableState<String?>,
    private val profileFeedbackIsErrorState: MutableState<Boolean>,
    private val avatarUploadingState: MutableState<Boolean>,
    private val collectionQrUploadingState: MutableState<Boolean>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofState: MutableState<Boolean>,
    private val journeyProofStatusMessageState: MutableState<String?>,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNosState: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueState: MutableState<String?>,
    private val recordingStateState: MutableState<DriverRecordingState>,
    private val audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoState: MutableState<String?>,
    private val pendingWechatBindingProfileState: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingState: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelState: MutableState<String?>,
    private val wechatCreateFeedbackMessageState: MutableState<String?>,
    private val wechatCreateCancellingState: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateState: MutableState<Boolean>,
    private val serviceTrackPointCountState: MutableState<Int>,
    private val settlementReturningHomeState: MutableState<Boolean>,
    private val archivedOrdersState: MutableState<List<OrderListItemUi>>,
    private val shouldAutoResumeServiceState: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementState: MutableState<Boolean>,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoState: MutableState<String?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    private val pendingSyncEventsByOrderNo: Map<String, Int>,
    private val pendingRepairTasksByOrderNo: Map<String, Int>,
    private val recoveredVisibleOrderNos: Set<String>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    private val lastOrderRefreshFailureLogEpochMillisState: MutableState<Long>,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val runtimeSyncRepairRepository: RuntimeSyncRepairQueueRepository,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val localNotifier: DriverLocalNotifier,
    private val settlementSubmittingState: MutableState<Boolean>,
    private val settlementFeesStepVisibleState: MutableState<Boolean>,
    private val settlementBackToCollectionRequestTokenState: MutableIntState,
    private val settlementEntrySubmittingState: MutableState<Boolean>,
    private val orderIssueReportSubmittingState: MutableState<Boolean>,
    private val serviceStartSubmittingState: MutableState<Boolean>,
    private val serviceSimulationEnabledState: MutableState<Boolean>,
    private val serviceCorrectionGestureLedger: ServiceCorrectionGestureLedger,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val recordingPermissionGrantedState: MutableState<Boolean>,
    private val serviceRouteTrackFilter: DriverRouteTrackFilter,
    private val serviceRouteTrackFilterOrderNoState: MutableState<String?>,
    private val serviceMapOpenRequestTokenState: MutableState<Long>,
    private val lastSuccessfulDriverCityNameState: MutableState<String?>,
    private val latestActiveOrderState: State<ActiveServiceOrder?>,
    private val lastTrackUploadEpochMillisState: MutableState<Long>,
    private val latestServiceTrackingEnabledState: State<Boolean>,
    private val completedOrderAudioBurstRequestState: MutableState<CompletedOrderAudioBurstRequest?>,
    private val createOrderSubmittingState: MutableState<Boolean>,
    private val myDispatchStatusFilterState: MutableState<DispatchOrderStatus>,
    private val dispatchCenterInitialTabNameState: MutableState<String?>,
    private val dispatchCenterEntryTokenState: MutableIntState,
    private val hasPendingWechatCreateOrder: Boolean,
    private val feedbackRouteUiState: DriverFeedbackRouteUiState,
    private val teamRouteUiState: DriverTeamRouteUiState,
    private val profileRouteUiState: DriverProfileRouteUiState,
    private val basicProfileUpdatingState: MutableState<Boolean>,
    private val currentMapCityName: String?,
    private val currentMapCoordinate: DriverMapCoordinate?,
    private val authenticatedSessionHydrationPending: Boolean,
    private val closedAgentNoticesState: MutableState<List<DriverBackendAgentNotice>>,
    private val pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    private val driverRuntimeConfigState: MutableState<DriverBackendRuntimeConfig?>,
    private val walletRouteUiState: DriverWalletRouteUiState,
    private val walletEntryTargetState: MutableState<WalletMemberEntryTarget>,
    private val pendingMembershipActivationStorage: DriverPendingMembershipActivationStorage,
    private val certificationSubmittingState: MutableState<Boolean>,
    private val securityRouteUiState: DriverAccountSecurityRouteUiState,
    private val settingsRouteUiState: DriverSettingsRouteUiState,
    private val appVersionLabel: String,
    private val appUpdateActionLabel: String,
    private val appUpdateRepository: DriverAppUpdateRepository,
    private val appUpdateDownloadSnapshotState: MutableState<DriverAppUpdateDownloadSnapshot>,
    private val appUpdateInfoState: MutableState<DriverBackendAppUpgrade?>,
    private val appUpdateAwaitingInstallPermissionState: MutableState<Boolean>,
    private val appUpdateStatusIsErrorState: MutableState<Boolean>,
    private val appUpdateStatusMessageState: MutableState<String?>,
    private val appUpdateDialogVisibleState: MutableState<Boolean>,
    private val appUpdateCheckingState: MutableState<Boolean>,
    private val appUpdateDismissedEditionNoState: MutableState<String?>,
    private val profileDiagnosticsUploadingState: MutableState<Boolean>,
    private val showSubpageTopBar: Boolean,
) {
    // As an operator invoke, an instance can be called like a composable lambda that takes the
    // padding, for example content(innerPadding). Plain constructor values such as
    // currentDestination, orderHistory, hasPendingWechatCreateOrder and showSubpageTopBar stay
    // fixed for this instance. Only the State holders can change what a later recomposition of the
    // same instance shows, so a new destination or a changed top-bar flag reaches this code only
    // through a new instance. The function emits exactly one Box, so the caller gets a single
    // layout child whichever overlays are visible.
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The Box takes the padding it is given and then fills what is left, so the routes and the
        // top-centred banner are laid out inside the reserved area. The Box is also the scope that
        // lets the banner use align further down. Children declared later in it are placed above
        // earlier ones, so whatever follows the NavHost overlays the route content.
        Box(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
            // Keyed on the route string, this effect starts on first composition and again each
            // time the route of currentDestination changes. Recompositions that keep the same
            // route do not restart it. Its only job is to withdraw the cold-start permission for
            // the promote popup once the driver is seen anywhere other than the workbench. For
            // example, launch lands on the workbench, so the flag stays true. Opening another
            // route sets it false, and coming back to the workbench afterwards does not restore it
            // within this class.
            LaunchedEffect(currentDestination?.route) {
                // hierarchy walks from the destination up through its parent graphs, so a
                // workbench route declared inside a nested graph still counts. The comparison with
                // == true turns the null produced by a null destination into false.
                val onWorkbench = currentDestination?.hierarchy?.any {
                    it.route == DriverDestination.Workbench.route
                } == true
                // The null check protects the flag before NavHost has reported any destination. At
                // that moment onWorkbench is false as well. Without the check, the very first
                // composition would cancel the cold-start popup before the start destination,
                // which is the workbench, could be shown.
                if (currentDestination != null && !onWorkbench) {
                    // Nothing in this class sets the flag back to true. Once it is cleared here or
                    // by the popup effect below, the automatic popup stays off for as long as its
                    // owner keeps this holder. The holder is not passed to AppNavGraph, so within
                    // this file only these two writes touch it.
                    workbenchColdStartPromoteAllowedState.value = false
                }
            }
            // The same hierarchy test is repeated outside the effect because this copy is
            // evaluated during composition. The popup decision below therefore uses the
            // destination this instance was built with, without waiting for the effect to run.
            // Like the effect's check, it treats a null destination as not on the workbench.
            val isWorkbenchDestination = currentDestination?.hierarchy?.any {
                it.route == DriverDestination.Workbench.route
            } == true
            // 中文：首页推广横幅仅在冷启动允许、尚未自动弹出过且该横幅未展示过时自动弹出。
            // English: The workbench promote banner auto-pops only while cold-start popup is allowed, no auto popup has happened yet, and the banner has not been seen.
            val latestWorkbenchPromoteBanner = workbenchPromoteBannerState.value
            // All five checks must hold, and any failing one yields null. Reading the three State
            // values here subscribes this composition to them, so flipping any of them, or
            // replacing the banner, re-evaluates the condition. Because && short-circuits,
            // workbenchDisplaySignature runs only after the banner is known to be non-null, and
            // the local val smart-casts for that call. Worked case: banner B with signature s, on
            // the workbench, consumed false, allowed true and an empty seen set gives B. With seen
            // = {s}, or on a first composition whose destination is still null, the result is
            // null.
            val pendingWorkbenchPopup = if (
                latestWorkbenchPromoteBanner != null &&
                isWorkbenchDestination &&
                !workbenchPromoteAutoPopupConsumedState.value &&
                workbenchColdStartPromoteAllowedState.value &&
                workbenchDisplaySignature(latestWorkbenchPromoteBanner) !in seenWorkbenchPromoteBannerSignaturesState.value
            ) {
                // The result is the banner read at the top rather than a fresh read of
                // workbenchPromoteBannerState. This keeps the popup value and the signature check
                // tied to the same object within this composition.
                latestWorkbenchPromoteBanner
            } else {
                // A null result only means no automatic popup is started in this composition. It
                // does not close a popup that is already open, because
                // activeWorkbenchPromoteBannerState is not touched on this branch.
                null
            }
            // The effect below is keyed on the signature rather than on the banner object. A
            // recomposition that produces a different banner instance with the same signature does
            // not restart it. A change from null to a signature, from one signature to another, or
            // back to null does restart it.
            val pendingPopupSignature = pendingWorkbenchPopup?.let { workbenchDisplaySignature(it) }
            // The state writes live in an effect, not directly in the composable body, so
            // composition itself stays free of writes and they happen only after the composition
            // that decided on the popup has been applied. The body works with the
            // pendingWorkbenchPopup captured by the composition that launched it.
            LaunchedEffect(pendingPopupSignature) {
                // This guard matters because the key also passes through null. After the writes
                // below, the consumed check makes the next recomposition compute null, and the
                // effect restarts with that key. This check makes that run do nothing instead of
                // overwriting the active banner.
                if (pendingWorkbenchPopup != null) {
                    // Publishing the banner through activeWorkbenchPromoteBannerState is what
                    // hands it to the routes. The same holder goes to AppNavGraph as
                    // activeWorkbenchPromoteBanner, so the screens there read the value set here.
                    activeWorkbenchPromoteBannerState.value = pendingWorkbenchPopup
                    // Marking the popup as consumed makes the condition above false on the next
                    // recomposition. The popup therefore fires at most once while this holder
                    // stays true. The same holder is shared with AppNavGraph as
                    // workbenchPromoteAutoPopupConsumed, so the routes see the same mark.
                    workbenchPromoteAutoPopupConsumedState.value = true
                    // The three writes run in one stretch with no suspension point between them.
                    // The next recomposition therefore sees the active banner, the consumed mark
                    // and the cleared cold-start flag together. This block does not add the
                    // signature to seenWorkbenchPromoteBannerSignaturesState. Within this file
                    // that set is only read and passed on to AppNavGraph.
                    workbenchColdStartPromoteAllowedState.value = false
                }
            }
            // The cold-start checks above rely on starting at the workbench route, because the
            // first non-null destination passes the hierarchy test and the flag survives first
            // launch. AppNavGraph is passed as the builder, an object that NavHost invokes on its
            // NavGraphBuilder to declare the routes. It receives the State holders themselves
            // rather than their values, so a route that writes activeOrder,
            // incomingAssignedDispatch or flowFeedbackNotice changes the same state that drives
            // the dialog and the banner below. Plain values such as pendingSyncEventsByOrderNo and
            // hasPendingWechatCreateOrder go in as they were at construction.
            NavHost(
                navController = navController,
                startDestination = DriverDestination.Workbench.route,
                modifier = Modifier.fillMaxSize(),
                builder = AppNavGraph(
                    environment = environment,
                    orderHistory = orderHistory,
                    workbenchMapScene = workbenchMapScene,
                    messageRouteUiState = messageRouteUiState,
                    workbenchPromoteAutoPopupConsumed = workbenchPromoteAutoPopupConsumedState,
                    activeWorkbenchPromoteBanner = activeWorkbenchPromoteBannerState,
                    seenWorkbenchPromoteBannerSignatures = seenWorkbenchPromoteBannerSignaturesState,
                    driverAccount = driverAccountState,
                    activeOrder = activeOrderState,
                    archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                    serviceAutoMeterState = serviceAutoMeterStateState,
                    serviceSimulationProgressState = serviceSimulationProgressStateState,
                    serviceLocationSnapshot = serviceLocationSnapshotState,
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
                    workbenchMapInstanceKey = workbenchMapInstanceKeyState,
                    isListening = isListeningState,
                    onlineStartedAtEpochMillis = onlineStartedAtEpochMillisState,
                    onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillisState,
                    onlineAccumulatedDayKey = onlineAccumulatedDayKeyState,
                    teamOverview = teamOverviewState,
                    pendingTeamMembers = pendingTeamMembersState,
                    drawerScope = drawerScope,
                    drawerState = drawerState,
                    currentDestination = currentDestination,
                    navController = navController,
                    flowFeedbackNotice = flowFeedbackNoticeState,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    context = context,
                    serviceLocationPermissionGranted = serviceLocationPermissionGrantedState,
                    showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialogState,
                    pricingTemplates = pricingTemplatesState,
                    pricingTemplate = pricingTemplateState,
                    drawerReturnRoute = drawerReturnRouteState,
                    teamCreateOrderSubmissionMode = teamCreateOrderSubmissionModeState,
                    teamCreateOrderDispatchTarget = teamCreateOrderDispatchTargetState,
                    lastResolvedLocationSnapshot = lastResolvedLocationSnapshotState,
                    lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshotState,
                    createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshotState,
                    pendingWechatCreateSession = pendingWechatCreateSessionState,
                    teamMembers = teamMembersState,
                    backendRepository = backendRepository,
                    promptSoundPlayer = promptSoundPlayer,
                    workbenchDutyClockId = workbenchDutyClockIdState,
                    isOnDuty = isOnDutyState,
                    operationSettings = operationSettingsState,
                    locationTracker = locationTracker,
                    workbenchNearbyDrivers = workbenchNearbyDriversState,
                    workbenchTeamLocations = workbenchTeamLocationsState,
                    remoteKickoutHandled = remoteKickoutHandledState,
                    defaultPricingTemplates = defaultPricingTemplates,
                    defaultPricingTemplate = defaultPricingTemplate,
                    defaultOperationSettings = defaultOperationSettings,
                    signedOutSurfaceSeed = signedOutSurfaceSeed,
                    dispatchNearbyDrivers = dispatchNearbyDriversState,
                    incomingAssignedDispatch = incomingAssignedDispatchState,
                    loginAgreementChecked = loginAgreementCheckedState,
                    hydratedSessionKey = hydratedSessionKeyState,
                    failedHydrationSessionKey = failedHydrationSessionKeyState,
                    forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuthState,
                    loginMessage = loginMessageState,
                    loginMessageIsError = loginMessageIsErrorState,
                    pendingLoginSmsPhone = pendingLoginSmsPhoneState,
                    pendingLoginSmsCode = pendingLoginSmsCodeState,
                    backendMapConfig = backendMapConfigState,
                    memberPackages = memberPackagesState,
                    walletWithdrawalRecords = walletWithdrawalRecordsState,
                    walletDeductionRecords = walletDeductionRecordsState,
                    workbenchPromoteBanner = workbenchPromoteBannerState,
                    promotionCode = promotionCodeState,
                    inviteCampaign = inviteCampaignState,
                    promoteBonusRules = promoteBonusRulesState,
                    promoteRuleText = promoteRuleTextState,
                    promoteBonusDetails = promoteBonusDetailsState,
                    closedAgentContext = closedAgentContextState,
                    closedAgentMembers = closedAgentMembersState,
                    agentCenterLoading = agentCenterLoadingState,
                    closedAgentSubmitting = closedAgentSubmittingState,
                    closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisibleState,
                    agentShareSubmitting = agentShareSubmittingState,
                    agentShareAwaitingConfirmation = agentShareAwaitingConfirmationState,
                    agentFeedbackMessage = agentFeedbackMessageState,
                    agentFeedbackIsError = agentFeedbackIsErrorState,
                    dispatchDriversLoading = dispatchDriversLoadingState,
                    hallOrders = hallOrdersState,
                    announcements = announcementsState,
                    announcementNoticeUnreadCount = announcementNoticeUnreadCountState,
                    helpCategories = helpCategoriesState,
                    helpQuestions = helpQuestionsState,
                    learningResources = learningResourcesState,
                    teamRanking = teamRankingState,
                    assignedDispatchOrders = assignedDispatchOrdersState,
                    myDispatchOrders = myDispatchOrdersState,
                    surfacedDispatchOrderId = surfacedDispatchOrderIdState,
                    walletFeedbackMessage = walletFeedbackMessageState,
                    walletFeedbackIsError = walletFeedbackIsErrorState,
                    walletRechargeSubmitting = walletRechargeSubmittingState,
                    walletSubmitting = walletSubmittingState,
                    membershipActivatingPackageId = membershipActivatingPackageIdState,
                    teamFeedbackMessage = teamFeedbackMessageState,
                    teamFeedbackIsError = teamFeedbackIsErrorState,
                    securityFeedbackMessage = securityFeedbackMessageState,
                    securityFeedbackIsError = securityFeedbackIsErrorState,
                    securitySubmitting = securitySubmittingState,
                    messageFeedbackMessage = messageFeedbackMessageState,
                    messageFeedbackIsError = messageFeedbackIsErrorState,
                    messageActionSubmitting = messageActionSubmittingState,
                    settingsFeedbackMessage = settingsFeedbackMessageState,
                    settingsFeedbackIsError = settingsFeedbackIsErrorState,
                    settingsPhoneChangeSubmitting = settingsPhoneChangeSubmittingState,
                    settingsAccountCancellationSubmitting = settingsAccountCancellationSubmittingState,
                    settingsInsuranceTermsDocument = settingsInsuranceTermsDocumentState,
                    walletInsuranceTermsDocument = walletInsuranceTermsDocumentState,
                    walletInsuranceClaimDocument = walletInsuranceClaimDocumentState,
                    walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocumentState,
                    supportFeedbackMessage = supportFeedbackMessageState,
                    supportFeedbackIsError = supportFeedbackIsErrorState,
                    supportFeedbackSubmitting = supportFeedbackSubmittingState,
                    supportFeedbackLoading = supportFeedbackLoadingState,
                    supportFeedbackRecords = supportFeedbackRecordsState,
                    profileFeedbackMessage = profileFeedbackMessageState,
                    profileFeedbackIsError = profileFeedbackIsErrorState,
                    avatarUploading = avatarUploadingState,
                    collectionQrUploading = collectionQrUploadingState,
                    journeyProofs = journeyProofsState,
                    isUploadingJourneyProof = isUploadingJourneyProofState,
                    journeyProofStatusMessage = journeyProofStatusMessageState,
                    settlementRepairTasks = settlementRepairTasksState,
                    runtimeSyncRepairTasks = runtimeSyncRepairTasksState,
                    recoveredOrderNos = recoveredOrderNosState,
                    pendingWechatBindStorage = pendingWechatBindStorage,
                    pendingWechatShareStorage = pendingWechatShareStorage,
                    syncRepository = syncRepository,
                    completedOrderUploadRepository = completedOrderUploadRepository,
                    recordingStorage = recordingStorage,
                    recordingServiceRecoveryIssue = recordingServiceRecoveryIssueState,
                    recordingState = recordingStateState,
                    audioUploadQueue = audioUploadQueueState,
                    loggedRestoredOrderNo = loggedRestoredOrderNoState,
                    pendingWechatBindingProfile = pendingWechatBindingProfileState,
                    wechatCreatePolling = wechatCreatePollingState,
                    wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabelState,
                    wechatCreateFeedbackMessage = wechatCreateFeedbackMessageState,
                    wechatCreateCancelling = wechatCreateCancellingState,
                    shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreateState,
                    serviceTrackPointCount = serviceTrackPointCountState,
                    settlementReturningHome = settlementReturningHomeState,
                    archivedOrders = archivedOrdersState,
                    shouldAutoResumeService = shouldAutoResumeServiceState,
                    shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlementState,
                    selectedOrderItem = selectedOrderItemState,
                    recentlySettledOrderNo = recentlySettledOrderNoState,
                    selectedOrderDetail = selectedOrderDetailState,
                    selectedOrderTrack = selectedOrderTrackState,
                    syncQueue = syncQueueState,
                    completedOrderUploadQueue = completedOrderUploadQueueState,
                    localOrderSyncTasks = localOrderSyncTasksState,
                    pendingSyncEventsByOrderNo = pendingSyncEventsByOrderNo,
                    pendingRepairTasksByOrderNo = pendingRepairTasksByOrderNo,
                    recoveredVisibleOrderNos = recoveredVisibleOrderNos,
                    archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                    lastOrderRefreshFailureLogEpochMillis = lastOrderRefreshFailureLogEpochMillisState,
                    localOrderSyncRepository = localOrderSyncRepository,
                    runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                    settlementRepairRepository = settlementRepairRepository,
                    localNotifier = localNotifier,
                    settlementSubmitting = settlementSubmittingState,
                    settlementFeesStepVisible = settlementFeesStepVisibleState,
                    settlementBackToCollectionRequestToken = settlementBackToCollectionRequestTokenState,
                    settlementEntrySubmitting = settlementEntrySubmittingState,
                    orderIssueReportSubmitting = orderIssueReportSubmittingState,
                    serviceStartSubmitting = serviceStartSubmittingState,
                    serviceSimulationEnabled = serviceSimulationEnabledState,
                    serviceCorrectionGestureLedger = serviceCorrectionGestureLedger,
                    audioUploadRepository = audioUploadRepository,
                    recordingPermissionGranted = recordingPermissionGrantedState,
                    serviceRouteTrackFilter = serviceRouteTrackFilter,
                    serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNoState,
                    serviceMapOpenRequestToken = serviceMapOpenRequestTokenState,
                    lastSuccessfulDriverCityName = lastSuccessfulDriverCityNameState,
                    latestActiveOrder = latestActiveOrderState,
                    lastTrackUploadEpochMillis = lastTrackUploadEpochMillisState,
                    latestServiceTrackingEnabled = latestServiceTrackingEnabledState,
                    completedOrderAudioBurstRequest = completedOrderAudioBurstRequestState,
                    createOrderSubmitting = createOrderSubmittingState,
                    myDispatchStatusFilter = myDispatchStatusFilterState,
                    dispatchCenterInitialTabName = dispatchCenterInitialTabNameState,
                    dispatchCenterEntryToken = dispatchCenterEntryTokenState,
                    hasPendingWechatCreateOrder = hasPendingWechatCreateOrder,
                    feedbackRouteUiState = feedbackRouteUiState,
                    teamRouteUiState = teamRouteUiState,
                    profileRouteUiState = profileRouteUiState,
                    basicProfileUpdating = basicProfileUpdatingState,
                    currentMapCityName = currentMapCityName,
                    currentMapCoordinate = currentMapCoordinate,
                    authenticatedSessionHydrationPending = authenticatedSessionHydrationPending,
                    closedAgentNotices = closedAgentNoticesState,
                    pendingWalletRechargeStorage = pendingWalletRechargeStorage,
                    driverRuntimeConfig = driverRuntimeConfigState,
                    walletRouteUiState = walletRouteUiState,
                    walletEntryTarget = walletEntryTargetState,
                    pendingMembershipActivationStorage = pendingMembershipActivationStorage,
                    certificationSubmitting = certificationSubmittingState,
                    securityRouteUiState = securityRouteUiState,
                    settingsRouteUiState = settingsRouteUiState,
                    appVersionLabel = appVersionLabel,
                    appUpdateActionLabel = appUpdateActionLabel,
                    appUpdateRepository = appUpdateRepository,
                    appUpdateDownloadSnapshot = appUpdateDownloadSnapshotState,
                    appUpdateInfo = appUpdateInfoState,
                    appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermissionState,
                    appUpdateStatusIsError = appUpdateStatusIsErrorState,
                    appUpdateStatusMessage = appUpdateStatusMessageState,
                    appUpdateDialogVisible = appUpdateDialogVisibleState,
                    appUpdateChecking = appUpdateCheckingState,
                    appUpdateDismissedEditionNo = appUpdateDismissedEditionNoState,
                    profileDiagnosticsUploading = profileDiagnosticsUploadingState,
                ),
            )

            // Reading the holder during composition makes the dialog's presence follow it
            // directly. A non-null dispatch shows the dialog, and once the holder is null the next
            // recomposition emits nothing here. Each of the four action objects below is handed
            // this same holder, alongside whatever else it needs.
            val pendingDispatch = incomingAssignedDispatchState.value
            // The local val, rather than a second read of the holder, lets the null check
            // smart-cast. The dialog then gets the exact value that passed the check. The four
            // action objects are built anew on every recomposition that has a pending dispatch,
            // since none of them is wrapped in remember. onAccept receives the dispatch centre
            // tab-name holder and the entry token. onOpenDetail receives currentDestination as
            // fixed for this instance. onReject receives drawerScope together with the account and
            // assigned-order holders.
            if (pendingDispatch != null) {
                // hasRunningOrder is true when an active order exists or a WeChat create-order is
                // pending. The second part is a constructor Boolean, not state, so it reflects the
                // value at the time this instance was built. The dialog hands the open-detail and
                // reject actions the dispatch it shows, pendingDispatch as captured in this
                // composition, so they act on the dispatch that is on screen.
                IncomingDispatchDialog(
                    dispatch = pendingDispatch,
                    hasRunningOrder = activeOrderState.value != null || hasPendingWechatCreateOrder,
                    onDismiss = ClearIncomingAssignedDispatch(
                        incomingAssignedDispatch = incomingAssignedDispatchState,
                    ),
                    onAccept = OpenAssignedDispatchCenter(
                        incomingAssignedDispatch = incomingAssignedDispatchState,
                        navController = navController,
                        dispatchCenterInitialTabName = dispatchCenterInitialTabNameState,
                        dispatchCenterEntryToken = dispatchCenterEntryTokenState,
                    ),
                    onOpenDetail = OrderDispatchLauncher(
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        promptSoundPlayer = promptSoundPlayer,
                        navController = navController,
                        activeOrderState = activeOrderState,
                        pendingWechatCreateSessionState = pendingWechatCreateSessionState,
                        flowFeedbackNoticeState = flowFeedbackNoticeState,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterStateState = serviceAutoMeterStateState,
                        diagnosticEventsState = diagnosticEventsState,
                        crashRecordsState = crashRecordsState,
                        driverAccountState = driverAccountState,
                        pricingTemplatesState = pricingTemplatesState,
                        pricingTemplateState = pricingTemplateState,
                        operationSettingsState = operationSettingsState,
                        context = context,
                        backendMapConfigState = backendMapConfigState,
                        isOnDutyState = isOnDutyState,
                        workbenchDutyClockIdState = workbenchDutyClockIdState,
                        isListeningState = isListeningState,
                        shouldAutoResumeListeningAfterSettlementState = shouldAutoResumeListeningAfterSettlementState,
                        incomingAssignedDispatchState = incomingAssignedDispatchState,
                        syncRepository = syncRepository,
                        syncQueueState = syncQueueState,
                        assignedDispatchOrdersState = assignedDispatchOrdersState,
                    ),
                    onReject = RefuseAssignedDispatchAction(
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccountState,
                        assignedDispatchOrders = assignedDispatchOrdersState,
                        incomingAssignedDispatch = incomingAssignedDispatchState,
                    ),
                )
            }

            // As with the dispatch, the notice is copied to a local so that the banner gets the
            // value that passed the null check. This block sits outside the NavHost, so the banner
            // can show over any route whenever flowFeedbackNoticeState is non-null, whichever code
            // set it. Both AppNavGraph and OrderDispatchLauncher receive that holder.
            val activeFlowNotice = flowFeedbackNoticeState.value
            // When the notice is null nothing is emitted here, and the Box holds only the NavHost
            // plus the dispatch dialog if one is pending.
            if (activeFlowNotice != null) {
                // The banner is declared after the NavHost, so it is placed above the route
                // content. The order of its modifiers counts. align pins it to the top centre of
                // the padded Box, statusBarsPadding then adds whatever status-bar inset applies
                // there, and the dp padding is added after that. With showSubpageTopBar true, the
                // banner starts 70dp below that inset, otherwise 12dp, with 12dp on each side in
                // both cases. The dismiss handler from flowFeedbackDismissAction receives the
                // holder whose null value hides the banner.
                FlowFeedbackBanner(
                    notice = activeFlowNotice,
                    onDismiss = flowFeedbackDismissAction(
                        flowFeedbackNoticeState = flowFeedbackNoticeState,
                    ),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(
                            start = 12.dp,
                            top = if (showSubpageTopBar) 70.dp else 12.dp,
                            end = 12.dp,
                        ),
                )
            }
        }
    }
}
