/*
 * Builds the driver's workbench screen by reading a set of shared Compose state holders and
 * passing the result to a single call of DriverWorkbenchRouteContent. One class receives every
 * holder, repository and fixed value through its constructor. Its composable invoke copies a few
 * holders into plain values for display, and derives the driver coordinate, a map key string and a
 * pending team count. The navigation, marker-tap and listening actions get the holders themselves
 * rather than those copies, so each acts on whatever the holders contain at the moment it fires.
 * The banner dismissal object is the only action kept across recompositions with remember.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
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
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps every dependency as a private val and never reassigns one, and the body of invoke only
 * reads holders, leaving all writes to the actions it builds. Each MutableState parameter is
 * shared with the caller, so a write made through any action is seen by every other reader of that
 * same holder. Plain parameters such as orderHistory, workbenchMapScene, currentDestination,
 * navController, context and the default templates and settings are fixed for this instance. A
 * different history list or map scene can only arrive through a new instance, and the navigation
 * actions always get the destination given at construction.
 */
internal class WorkbenchRouteDestinationContent(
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
    private val context: android.content.Context,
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
    private val environment: com.welririx.driver.data.backend.AppEnvironment,
    private val backendRepository: com.welririx.driver.data.backend.LegacyDriverBackendRepository,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val isOnDuty: MutableState<Boolean>,
    private val operationSettings: MutableState<com.welririx.driver.app.DriverOperationSettings>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDrivers: MutableState<List<com.welririx.driver.data.backend.DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<com.welririx.driver.data.backend.DriverBackendTeamLocation>>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: com.welririx.driver.app.DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val dispatchNearbyDrivers: MutableState<List<com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<com.welririx.driver.app.DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
    private val backendMapConfig: MutableState<com.welririx.driver.data.backend.DriverBackendMapConfig?>,
    private val memberPackages: MutableState<List<com.welririx.driver.data.backend.DriverBackendMemberPackage>>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBanner: MutableState<com.welririx.driver.data.backend.DriverBackendPromoteBanner?>,
    private val promotionCode: MutableState<com.welririx.driver.data.backend.DriverBackendPromotionCode?>,
    private val inviteCampaign: MutableState<com.welririx.driver.data.backend.DriverBackendInviteCampaign?>,
    private val promoteBonusRules: MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusRule>>,
    private val promoteRuleText: MutableState<String?>,
    private val promoteBonusDetails: MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail>>,
    private val closedAgentContext: MutableState<com.welririx.driver.data.backend.DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<com.welririx.driver.data.backend.DriverBackendClosedAgentMember>>,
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
    private val assignedDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<com.welririx.driver.app.DispatchOrderCandidate>>,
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
    private val settingsInsuranceTermsDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val supportFeedbackMessage: MutableState<String?>,
    private val supportFeedbackIsError: MutableState<Boolean>,
    private val supportFeedbackSubmitting: MutableState<Boolean>,
    private val supportFeedbackLoading: MutableState<Boolean>,
    private val supportFeedbackRecords: MutableState<List<com.welririx.driver.data.backend.DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessage: MutableState<String?>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val avatarUploading: MutableState<Boolean>,
    private val collectionQrUploading: MutableState<Boolean>,
    private val journeyProofs: MutableState<List<com.welririx.driver.data.backend.DriverBackendJourneyProof>>,
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val settlementRepairTasks: MutableState<List<com.welririx.driver.data.backend.SettlementRepairTask>>,
    private val runtimeSyncRepairTasks: MutableState<List<com.welririx.driver.data.backend.RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: com.welririx.driver.data.backend.DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: com.welririx.driver.data.backend.DriverWechatPendingShareStorage,
    private val syncRepository: com.welririx.driver.data.backend.DriverOrderSyncRepository,
    private val completedOrderUploadRepository: com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository,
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
    private val selectedOrderDetail: MutableState<com.welririx.driver.data.backend.DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<com.welririx.driver.data.backend.DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<com.welririx.driver.data.backend.SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<com.welririx.driver.data.backend.LocalOrderSyncTask>>,
) {
    // Each run reads the holders below into plain values, derives the coordinate, key and team
    // count, and makes one call to DriverWorkbenchRouteContent. NavigateToTeamCenter and the
    // service action take only navController. TeamMarkerTapHandler gets neither drawerReturnRoute
    // nor drawerState, although the create-order, grab-hall and message actions do get
    // drawerReturnRoute. onOpenDrawer hands drawerScope and drawerState to openDrawer on every
    // call, and it is the only place drawerState is used.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The account is copied into a plain value for the screen, while every action below gets
        // the driverAccount holder itself. So the screen shows the account as of this pass, and an
        // action fired later reads whatever the holder holds at tap time. The pending-team test
        // further down reads driverAccount.value a second time. Composition runs inside one
        // snapshot, so both reads within a pass see the same account.
        val sessionAccount = driverAccount.value
        // This is null when no service order is present, and null is passed on unchanged, with no
        // placeholder put in its place. The create-order, grab-hall and message actions, the
        // marker handler and the toggle get the activeOrder holder instead of this value. They
        // therefore see the order present when they run, which may differ from the one shown if a
        // write lands between this pass and the tap.
        val sessionOrder = activeOrder.value
        // This value is read for display only. The same holder goes to the listening toggle, so a
        // replacement of the list through that holder shows up here on the next composition pass,
        // because the read on this line is what subscribes the route to it.
        val sessionArchivedSettlements = archivedSettlementSnapshots.value
        // orderHistory is a constructor value, not a holder, so reading it registers nothing with
        // Compose. The history shown changes only when a new instance with a different list is
        // composed. A rerun caused by some other holder passes the same list again.
        val historyOrders = orderHistory
        // This is the meter state as of this pass. The holder itself, not this value, goes to
        // currentDriverCoordinate, to the create-order, grab-hall and message actions, to the
        // marker handler and to the toggle. Those callers can therefore see a newer meter state
        // than the one the screen is drawing until the next pass runs.
        val sessionMeterState = serviceAutoMeterState.value
        // serviceSimulationProgressState is the only holder read in this body that none of the
        // actions receives: the toggle, navigation and marker calls below all leave it out. Its
        // value reaches the screen alone, and a write to it still reruns this body because it is
        // read here.
        val sessionSimulationProgress = serviceSimulationProgressState.value
        // workbenchMapScene is fixed at construction, like orderHistory, so the scene only changes
        // with a new instance. The separate map key below, by contrast, follows a holder and can
        // change between passes of the same instance.
        val mapScene = workbenchMapScene
        // currentDriverCoordinate gets the three holders themselves rather than their values. Any
        // .value read it makes happens during this composition pass, so, like the reads above, a
        // later write to that holder reruns this body. lastSuccessfulDriverCoordinate also goes to
        // the listening toggle, and serviceLocationSnapshot goes to the toggle, the navigation
        // actions and the marker handler.
        val driverCoordinate = currentDriverCoordinate(
            serviceLocationSnapshot,
            serviceAutoMeterState,
            lastSuccessfulDriverCoordinate
        )
        // This turns the counter into a string key. A counter value of 3 gives "workbench_3", and
        // raising it to 4 gives "workbench_4". Distinct Long values always give distinct strings,
        // and equal values give equal strings. The counter holder is among those handed to the
        // listening toggle, so a write to it through that path changes this key on the next pass.
        val mapInstanceKey = "workbench_${workbenchMapInstanceKey.value}"
        // The screen gets a plain Boolean, while the isListening holder goes to the toggle. The
        // toggle lambda launches a new coroutine in drawerScope on every call and neither cancels
        // nor waits for an earlier one, so two quick taps start two runs of
        // toggleWorkbenchListening. drawerScope comes from outside this class, so leaving this
        // destination does not cancel a run from here, and each run is also handed drawerScope as
        // an argument.
        val listening = isListening.value
        // This is a nullable epoch-millisecond value, passed on as is with null included. No time
        // arithmetic is done with it in this route. Its holder goes to the listening toggle
        // together with the other two online-time holders.
        val onlineStartedAt = onlineStartedAtEpochMillis.value
        // The accumulated milliseconds are forwarded without change. This route does no arithmetic
        // on them and does not combine them with the start time or the day key.
        val onlineAccumulatedToday = onlineAccumulatedTodayMillis.value
        // This nullable day key string is forwarded unchanged. All three online-time holders go to
        // the listening toggle as separate holders. If that path writes them with a suspension
        // between the writes, a composition pass can run in between and show a mix of old and new
        // values for one frame.
        val onlineDayKey = onlineAccumulatedDayKey.value
        // The count is taken from messageRouteUiState, an object fixed at construction that this
        // class holds as a plain reference rather than a MutableState. It is forwarded without any
        // adjustment.
        val messageBadgeCount = messageRouteUiState.badgeCount
        // Pending member count is surfaced only when the signed-in driver leads the team.
        val pendingTeamCount = if (teamOverview.value.leaderId == driverAccount.value.driverId) {
            // Only the list size is forwarded, not the members themselves. For example, a leader
            // id and a driver id both equal to 42, with three pending members, give 3.
            pendingTeamMembers.value.size
        } else {
            // The count is zero whatever the list length when the ids differ. For example, leader
            // 7, driver 42 and five pending members give 0. In this branch
            // pendingTeamMembers.value is never read, so while the driver is not the leader, a
            // change to that list alone does not rerun this body. A change to teamOverview or
            // driverAccount still does rerun it and re-evaluates the test.
            0
        }
        // The banner is read from `activeWorkbenchPromoteBanner`. `workbenchPromoteBanner` is a
        // separate holder that only reaches the listening toggle.
        val promoteBanner = activeWorkbenchPromoteBanner.value
        // Keyed on the three holder objects, not their values. The banner's close action is
        // therefore built once and reused across recompositions, and is only rebuilt when a
        // different holder instance is supplied. Since it keeps the holders, it sees the current
        // consumed flag, banner and seen-signature set whenever it is invoked.
        val maybeShowWorkbenchPromoteBanner =
            remember(workbenchPromoteAutoPopupConsumed, activeWorkbenchPromoteBanner, seenWorkbenchPromoteBannerSignatures) {
                // This object gets the three popup holders and no other state. None of the three
                // is passed to the listening toggle or to any navigation action, so only this
                // object and the banner read above touch them. It is handed to the screen as
                // onDismissPromoteBanner.
                ConsumeWorkbenchPromoteBanner(
                    workbenchPromoteAutoPopupConsumed,
                    activeWorkbenchPromoteBanner,
                    seenWorkbenchPromoteBannerSignatures,
                )
            }
        // Unlike the remembered popup action above, every callback object in this call is
        // constructed anew on each recomposition. The create-order, grab-hall and message
        // navigations take an identical set of arguments and differ only in class. The service
        // navigation needs only the nav controller. The live-marker action receives
        // `teamOverview` and `teamMembers` on top of the create-order arguments.
        // The listening toggle is handed almost every holder this class owns, including login,
        // wallet, agent, support, recording, sync and settlement state. Any holder added to the
        // constructor for that action must also be listed there explicitly.
        DriverWorkbenchRouteContent(
            driverAccount = sessionAccount,
            activeOrder = sessionOrder,
            archivedSettlementSnapshots = sessionArchivedSettlements,
            orders = historyOrders,
            serviceAutoMeterState = sessionMeterState,
            serviceSimulationProgressState = sessionSimulationProgress,
            mapScene = mapScene,
            driverCoordinate = driverCoordinate,
            mapInstanceKey = mapInstanceKey,
            isListening = listening,
            onlineStartedAtEpochMillis = onlineStartedAt,
            onlineAccumulatedTodayMillis = onlineAccumulatedToday,
            onlineAccumulatedDayKey = onlineDayKey,
            messageBadgeCount = messageBadgeCount,
            teamPendingMemberCount = pendingTeamCount,
            promoteBanner = promoteBanner,
            onDismissPromoteBanner = maybeShowWorkbenchPromoteBanner,
            onOpenDrawer = { openDrawer(drawerScope, drawerState) },
            onNavigateCreateOrder = CreateOrderNavigation(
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
            ),
            onNavigateGrabHall = GrabHallNavigation(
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
            ),
            onNavigateMessages = MessageCenterNavigation(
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
            ),
            onNavigateTeamCenter = NavigateToTeamCenter(navController = navController),
            onNavigateService = ThwDriverAppNavigateToService(navController),
            onDispatchLiveMarker = TeamMarkerTapHandler(
                teamOverview = teamOverview,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                driverAccount = driverAccount,
                teamMembers = teamMembers,
                navController = navController,
                context = context,
                serviceLocationPermissionGranted = serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                pendingWechatCreateSession = pendingWechatCreateSession,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
            ),
            onToggleListening = { drawerScope.launch { toggleWorkbenchListening(
                drawerScope = drawerScope,
                navController = navController,
                environment = environment,
                backendRepository = backendRepository,
                promptSoundPlayer = promptSoundPlayer,
                activeOrder = activeOrder,
                driverAccount = driverAccount,
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                context = context,
                serviceLocationPermissionGranted = serviceLocationPermissionGranted,
                showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                drawerReturnRoute = drawerReturnRoute,
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
                pendingWechatCreateSession = pendingWechatCreateSession,
                isListening = isListening,
                workbenchDutyClockId = workbenchDutyClockId,
                isOnDuty = isOnDuty,
                operationSettings = operationSettings,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                locationTracker = locationTracker,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                teamOverview = teamOverview,
                remoteKickoutHandled = remoteKickoutHandled,
                defaultPricingTemplates = defaultPricingTemplates,
                defaultPricingTemplate = defaultPricingTemplate,
                defaultOperationSettings = defaultOperationSettings,
                signedOutSurfaceSeed = signedOutSurfaceSeed,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                incomingAssignedDispatch = incomingAssignedDispatch,
                loginAgreementChecked = loginAgreementChecked,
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
            ) } },
        )
    }
}
