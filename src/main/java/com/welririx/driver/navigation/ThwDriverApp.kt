package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServicePhase
import com.welririx.driver.app.addTemporaryCharge
import com.welririx.driver.app.adjust
import com.welririx.driver.app.adjustWaitingDurationMinutes
import com.welririx.driver.app.materializeForSettlement
import com.welririx.driver.app.stopWaiting
import com.welririx.driver.app.toggleParkingFee
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.audio.DriverRecordingForegroundService
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.SharedPreferencesSettlementRepairQueueStorage
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SharedPreferencesLocalOrderSyncQueueStorage
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.RuntimeSyncRepairQueueRepository
import com.welririx.driver.data.backend.SharedPreferencesRuntimeSyncRepairQueueStorage
import com.welririx.driver.data.backend.SharedPreferencesSyncQueueStorage
import com.welririx.driver.data.location.DriverRouteTrackFilter
import com.welririx.driver.data.notification.DriverLocalNotifier
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementSource
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.rechargeMembership
import com.welririx.driver.app.rechargeWalletBalance
import com.welririx.driver.app.HistoryOrderDetailTemplate
import com.welririx.driver.app.resolveDriverMapFallbackCoordinate
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.deleteDriverMessages
import com.welririx.driver.data.backend.toDispatchOrderCandidate
import com.welririx.driver.data.backend.toGrabOrderCandidate
import com.welririx.driver.feature.dispatch.DispatchDetailSource
import com.welririx.driver.feature.profile.CollectionQrChannel
import com.welririx.driver.pricing.domain.BillingTemplateMode
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DispatchOrderStatus
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.DriverWorkStatus
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.LegacyDriverSessionMigration
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.app.emptyDriverAccount
import com.welririx.driver.app.emptyTeamOverview
import com.welririx.driver.app.sessionKey
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAuthenticationException
import com.welririx.driver.data.backend.DriverBackendFeedbackRecord
import com.welririx.driver.data.backend.DriverBackendJourneyProof
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderAudioUploadRepository
import com.welririx.driver.data.backend.SharedPreferencesCompletedOrderUploadQueueStorage
import com.welririx.driver.data.backend.SharedPreferencesAudioUploadQueueStorage
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.DriverBackendNearbyDriver
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWalletPaymentEventBus
import com.welririx.driver.data.backend.DriverWechatShareEventBus
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toAnnouncementItemUi
import com.welririx.driver.data.backend.toTeamMemberUi
import com.welririx.driver.data.backend.toTeamOverview
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshotBus
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.pricing.PricingTemplateListScreen
import com.welririx.driver.feature.settings.PolicyDocumentContent
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget
import com.welririx.driver.pricing.domain.BillingTemplate
import com.welririx.driver.data.backend.DriverBackendAppUpgrade
import com.welririx.driver.data.update.DriverAppUpdateRepository
import com.welririx.driver.feature.update.DriverAppUpdateDialog
import com.welririx.driver.feature.update.driverAppUpdateDialogStage
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.delay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The driver app after the privacy consent: the sign-in page while nobody is signed in, otherwise
 * the drawer and the page host over [DriverDestination]'s routes, starting at the workbench.
 *
 * It owns the app's state. The session comes back from [AppSessionStorage] (or, once, from the
 * older app's stored sign-in through [LegacyDriverSessionMigration]), is hydrated from the backend
 * once per session key, and every change of account, templates or settings is stored again.
 */
@Composable
fun ThwDriverApp(launchIntent: Intent?) {
    val context = LocalContext.current
    val environment = remember { DriverEnvironmentProvider.current() }
    val backendRepository = remember(environment) { LegacyDriverBackendRepository(environment) }
    val diagnosticsRepository = remember { DriverDiagnostics.repository() }
    val orderLifecycleTraceRepository = remember { OrderLifecycleTraceRepository(context) }
    val pendingWalletRechargeStorage = remember { DriverPendingWalletRechargeStorage(context) }
    val pendingMembershipActivationStorage = remember { DriverPendingMembershipActivationStorage(context) }
    val defaultPricingTemplates = remember { defaultBillingTemplates() }
    val defaultPricingTemplate = defaultPricingTemplates.first()
    val defaultOperationSettings = remember { defaultDriverOperationSettings() }
    val restoredSession = remember {
        AppSessionStorage.restoreSession(context, defaultPricingTemplates, defaultOperationSettings)
    }
    val signedOutSurfaceSeed = remember { buildSignedOutDriverAppSurfaceSeed() }
    val initialSurfaceSeed = remember { buildInitialDriverAppSurfaceSeed(restoredSession) }
    val launchAgentEntry = remember { mutableStateOf<DriverLaunchAgentEntry?>(null) }
    LaunchedEffect(launchIntent) {
        // A later intent without an agent context keeps the entry an earlier one brought.
        launchIntent.toDriverLaunchAgentEntry()?.let { launchAgentEntry.value = it }
    }

    // Account, pricing and settings.
    val driverAccount = remember { mutableStateOf(restoredSession.account ?: emptyDriverAccount()) }
    val pricingTemplates = remember { mutableStateOf(restoredSession.pricingTemplates) }
    val pricingTemplate = remember { mutableStateOf(restoredSession.pricingTemplate) }
    val operationSettings = remember { mutableStateOf(restoredSession.operationSettings) }
    val hydratedSessionKey = remember { mutableStateOf<String?>(null) }
    val failedHydrationSessionKey = remember { mutableStateOf<String?>(null) }

    // Sign-in page.
    val loginAgreementChecked = remember(LoginAgreementCheckedInit)
    // Whether a sign-out the backend forced has been dealt with, and whether the next sign-in goes
    // straight to the workbench.
    val remoteKickoutHandled = remember { mutableStateOf(false) }
    val forceNavigateWorkbenchOnAuth = remember { mutableStateOf(false) }
    val isLoggingIn = remember { mutableStateOf(false) }
    val loginMessage = remember { mutableStateOf<String?>(null) }
    val loginMessageIsError = remember { mutableStateOf(false) }
    // The SMS sign-in's phone and code, and a WeChat sign-in waiting to be bound to a phone.
    val pendingLoginSmsPhone = remember { mutableStateOf("") }
    val pendingLoginSmsCode = remember { mutableStateOf("") }
    val pendingWechatBindingProfile = remember { mutableStateOf<DriverWechatPendingBindProfile?>(null) }

    // Work day and the order in service.
    val activeOrder = remember { mutableStateOf(restoredSession.activeOrder) }
    val pendingWechatCreateSession = remember {
        mutableStateOf(restoredSession.pendingWechatCreateSession?.toPendingWechatCreateOrderSession())
    }
    val serviceAutoMeterState = remember { mutableStateOf(restoredSession.serviceAutoMeterState) }
    val serviceSimulationProgressState = remember { mutableStateOf(SimulatedNavigationProgressState()) }
    val isOnDuty = remember { mutableStateOf(restoredSession.isOnDuty) }
    val isListening = remember { mutableStateOf(restoredSession.isListening) }
    // Whether listening comes back on once the order taken while listening is settled.
    val shouldAutoResumeListeningAfterSettlement = remember {
        mutableStateOf(restoredSession.shouldAutoResumeListeningAfterSettlement)
    }
    val workbenchDutyClockId = remember { mutableStateOf(restoredSession.dutyClockId) }
    val onlineStartedAtEpochMillis = remember { mutableStateOf(restoredSession.onlineStartedAtEpochMillis) }
    val onlineAccumulatedTodayMillis = remember { mutableStateOf(restoredSession.onlineAccumulatedTodayMillis) }
    val onlineAccumulatedDayKey = remember { mutableStateOf(restoredSession.onlineAccumulatedDayKey) }
    val journeyProofs = remember { mutableStateOf<List<DriverBackendJourneyProof>>(restoredSession.journeyProofs) }
    val archivedOrders = remember { mutableStateOf(initialSurfaceSeed.archivedOrders) }
    val archivedSettlementSnapshots = remember {
        mutableStateOf<List<ArchivedSettlementSnapshot>>(restoredSession.archivedSettlementSnapshots)
    }
    val recentlySettledOrderNo = remember { mutableStateOf<String?>(null) }
    val recoveredOrderNos = remember { mutableStateOf<Set<String>>(emptySet()) }
    // Settlements and offline orders whose backend record still lags behind; the orders page
    // offers to retry them at once.
    val settlementRepairRepository = remember {
        SettlementRepairQueueRepository(SharedPreferencesSettlementRepairQueueStorage(context))
    }
    val settlementRepairTasks = remember { mutableStateOf(settlementRepairRepository.snapshot()) }
    val localOrderSyncRepository = remember {
        LocalOrderSyncQueueRepository(SharedPreferencesLocalOrderSyncQueueStorage(context))
    }
    val localOrderSyncTasks = remember { mutableStateOf(localOrderSyncRepository.snapshot()) }
    // An unfinished order the order refresh took back into service, logged once.
    val shouldAutoResumeService = remember { mutableStateOf(false) }
    val loggedRestoredOrderNo = remember { mutableStateOf<String?>(null) }
    val lastOrderRefreshFailureLogEpochMillis = remember { mutableStateOf(0L) }
    val journeyProofStatusMessage = remember { mutableStateOf<String?>(null) }
    val isUploadingJourneyProof = remember { mutableStateOf(false) }
    val workbenchMapInstanceKey = remember { mutableStateOf(0L) }
    val workbenchTeamLocations = remember { mutableStateOf<List<DriverBackendTeamLocation>>(emptyList()) }
    val workbenchNearbyDrivers = remember { mutableStateOf<List<DriverBackendNearbyDriver>>(emptyList()) }

    // Location, as the pages that need a place read it.
    val serviceLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastResolvedLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastSuccessfulLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val createOrderEntryLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastSuccessfulDriverCoordinate = remember { mutableStateOf<DriverMapCoordinate?>(null) }
    val serviceLocationPermissionGranted = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    val showCreateOrderLocationPermissionDialog = remember { mutableStateOf(false) }
    val teamCreateOrderSubmissionMode = remember { mutableStateOf(CreateOrderSubmissionMode.Direct) }
    val teamCreateOrderDispatchTarget = remember { mutableStateOf<CreateOrderTeamDispatchTarget?>(null) }

    // Surfaces loaded from the backend.
    val announcements = remember { mutableStateOf<List<AnnouncementItemUi>>(emptyList()) }
    val announcementNoticeUnreadCount = remember { mutableStateOf(0) }
    val helpCategories = remember { mutableStateOf<List<HelpCategoryUi>>(emptyList()) }
    val helpQuestions = remember { mutableStateOf<List<HelpQuestionUi>>(emptyList()) }
    val learningResources = remember { mutableStateOf<List<LearningResourceUi>>(emptyList()) }
    val teamOverview = remember { mutableStateOf<TeamOverview>(initialSurfaceSeed.team) }
    val teamMembers = remember { mutableStateOf<List<TeamMemberUi>>(emptyList()) }
    val pendingTeamMembers = remember { mutableStateOf<List<TeamMemberUi>>(emptyList()) }
    val teamRanking = remember { mutableStateOf<List<TeamRankingItemUi>>(emptyList()) }
    val assignedDispatchOrders = remember { mutableStateOf<List<DispatchOrderCandidate>>(emptyList()) }
    // The assigned order being announced; accepting or refusing it clears the announcement.
    val incomingAssignedDispatch = remember { mutableStateOf<DispatchOrderCandidate?>(null) }
    val myDispatchOrders = remember { mutableStateOf<List<DispatchOrderCandidate>>(emptyList()) }
    val myDispatchStatusFilter = remember { mutableStateOf(DispatchOrderStatus.entries.first()) }
    // The tab the dispatch center opens on, and a token that changes with every entry so the page
    // starts again from that tab.
    val dispatchCenterInitialTabName = remember { mutableStateOf<String?>(null) }
    // True while an order detail's error report is on its way.
    val orderIssueReportSubmitting = remember { mutableStateOf(false) }
    val dispatchCenterEntryToken = remember { mutableIntStateOf(0) }
    val memberPackages = remember { mutableStateOf<List<DriverBackendMemberPackage>>(emptyList()) }
    val closedAgentContext = remember { mutableStateOf<DriverBackendClosedAgentContext?>(null) }
    // The agent pages' data: promotion, invitation and bonus rules, and a closed agent's members,
    // notices and policy dialog.
    val promotionCode = remember { mutableStateOf<DriverBackendPromotionCode?>(null) }
    val driverRuntimeConfig = remember { mutableStateOf<DriverBackendRuntimeConfig?>(null) }
    val inviteCampaign = remember { mutableStateOf<DriverBackendInviteCampaign?>(null) }
    val promoteBonusRules = remember { mutableStateOf<List<DriverBackendPromoteBonusRule>>(emptyList()) }
    val promoteRuleText = remember { mutableStateOf<String?>(null) }
    val closedAgentMembers = remember { mutableStateOf<List<DriverBackendClosedAgentMember>>(emptyList()) }
    val closedAgentNotices = remember { mutableStateOf<List<DriverBackendAgentNotice>>(emptyList()) }
    val closedAgentSubmitting = remember { mutableStateOf(false) }
    val closedAgentPolicyDialogVisible = remember { mutableStateOf(false) }
    val agentShareSubmitting = remember { mutableStateOf(false) }
    val agentShareAwaitingConfirmation = remember { mutableStateOf(false) }
    val lastProfileSurfaceRefreshAttemptEpochMillis = remember { mutableStateOf(0L) }
    val agentFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val agentFeedbackIsError = remember { mutableStateOf(false) }
    // The dispatch order last brought to the driver's notice.
    val surfacedDispatchOrderId = remember { mutableStateOf<Long?>(null) }
    val walletWithdrawalRecords = remember { mutableStateOf<List<WalletWithdrawalRecord>>(emptyList()) }
    val walletDeductionRecords = remember { mutableStateOf<List<WalletTransactionItemUi>>(emptyList()) }
    val promoteBonusDetails = remember { mutableStateOf<List<DriverBackendPromoteBonusDetail>>(emptyList()) }
    val supportFeedbackRecords = remember { mutableStateOf<List<DriverBackendFeedbackRecord>>(emptyList()) }
    val walletInsuranceTermsDocument = remember { mutableStateOf<DriverBackendPolicyDocument?>(null) }
    val walletInsuranceClaimDocument = remember { mutableStateOf<DriverBackendPolicyDocument?>(null) }
    val walletPrivilegedInsuranceClaimDocument = remember { mutableStateOf<DriverBackendPolicyDocument?>(null) }
    val settingsInsuranceTermsDocument = remember { mutableStateOf<DriverBackendPolicyDocument?>(null) }
    val walletEntryTarget = remember { mutableStateOf(WalletMemberEntryTarget.Default) }

    // Busy flags and feedback of each page.
    val flowFeedbackNotice = remember { mutableStateOf<FlowFeedbackNotice?>(null) }
    val diagnosticEvents = remember { mutableStateOf(diagnosticsRepository.recentEvents()) }
    val crashRecords = remember { mutableStateOf(diagnosticsRepository.recentCrashes()) }
    val agentCenterLoading = remember { mutableStateOf(false) }
    val walletFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val walletFeedbackIsError = remember { mutableStateOf(false) }
    val walletRechargeSubmitting = remember { mutableStateOf(false) }
    val walletSubmitting = remember { mutableStateOf(false) }
    val membershipActivatingPackageId = remember { mutableStateOf<Long?>(null) }
    val teamFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val teamFeedbackIsError = remember { mutableStateOf(false) }
    val securityFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val securityFeedbackIsError = remember { mutableStateOf(false) }
    val securitySubmitting = remember { mutableStateOf(false) }
    val messageFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val messageFeedbackIsError = remember { mutableStateOf(false) }
    val messageActionSubmitting = remember { mutableStateOf(false) }
    val settingsFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val settingsFeedbackIsError = remember { mutableStateOf(false) }
    val settingsPhoneChangeSubmitting = remember { mutableStateOf(false) }
    val settingsAccountCancellationSubmitting = remember { mutableStateOf(false) }
    val supportFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val supportFeedbackIsError = remember { mutableStateOf(false) }
    val supportFeedbackSubmitting = remember { mutableStateOf(false) }
    val supportFeedbackLoading = remember { mutableStateOf(false) }
    val profileFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val profileFeedbackIsError = remember { mutableStateOf(false) }
    val avatarUploading = remember { mutableStateOf(false) }
    val collectionQrUploading = remember { mutableStateOf(false) }
    val basicProfileUpdating = remember { mutableStateOf(false) }
    val profileDiagnosticsUploading = remember { mutableStateOf(false) }
    val certificationSubmitting = remember { mutableStateOf(false) }
    val drawerReturnRoute = remember { mutableStateOf<String?>(null) }
    val selectedOrderItem = remember { mutableStateOf<OrderListItemUi?>(null) }
    val settlementSubmitting = remember { mutableStateOf(false) }
    val settlementFeesStepVisible = remember { mutableStateOf(false) }
    val settlementBackToCollectionRequestToken = remember { mutableIntStateOf(0) }
    val settlementEntrySubmitting = remember { mutableStateOf(false) }
    val settlementReturningHome = remember { mutableStateOf(false) }
    val selectedOrderDetail = remember { mutableStateOf<DriverBackendOrder?>(null) }
    val selectedOrderTrack = remember { mutableStateOf<DriverBackendOrderTrack?>(null) }
    val hallOrders = remember { mutableStateOf<List<GrabOrderCandidate>>(emptyList()) }
    val createOrderSubmitting = remember { mutableStateOf(false) }
    val dispatchNearbyDrivers = remember { mutableStateOf<List<CreateOrderDispatchDriverOption>>(emptyList()) }
    val dispatchDriversLoading = remember { mutableStateOf(false) }
    val recordingPermissionGranted = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    val wechatCreatePolling = remember { mutableStateOf(false) }
    val wechatCreateLastCheckedLabel = remember { mutableStateOf<String?>(null) }
    val wechatCreateFeedbackMessage = remember { mutableStateOf<String?>(null) }
    val wechatCreateCancelling = remember { mutableStateOf(false) }
    // Whether the waiting WeChat order is taken up again on its own (cleared once it is given up).
    val shouldAutoResumeWechatCreate = remember { mutableStateOf(false) }
    val workbenchPromoteBanner = remember { mutableStateOf<DriverBackendPromoteBanner?>(null) }
    // Set once the workbench banner has been closed, with the closed banners' signatures, so a banner
    // already closed is known again.
    val workbenchPromoteAutoPopupConsumed = remember { mutableStateOf(false) }
    val seenWorkbenchPromoteBannerSignatures = remember { mutableStateOf<Set<String>>(emptySet()) }
    val agentShareTargetDialogVisible = remember { mutableStateOf(false) }

    // The order in service: its change queue, the status updates waiting to be sent again, the
    // recording and the track filter the service page works with.
    val syncRepository = remember { DriverOrderSyncRepository(SharedPreferencesSyncQueueStorage(context), environment) }
    val syncQueue = remember { mutableStateOf(syncRepository.snapshot()) }
    // The queues of finished orders and of recordings still to upload, as stored.
    val completedOrderUploadRepository = remember {
        DriverCompletedOrderUploadRepository(context, SharedPreferencesCompletedOrderUploadQueueStorage(context), environment)
    }
    val completedOrderUploadQueue = remember { mutableStateOf(completedOrderUploadRepository.snapshot()) }
    val audioUploadQueue = remember { mutableStateOf(SharedPreferencesAudioUploadQueueStorage(context).restore()) }
    // A settled order whose recording was queued asks for a prompt upload of it.
    val completedOrderAudioBurstRequest = remember { mutableStateOf<CompletedOrderAudioBurstRequest?>(null) }
    val audioUploadRepository = remember {
        DriverOrderAudioUploadRepository(context, SharedPreferencesAudioUploadQueueStorage(context), environment)
    }
    // WeChat sign-in and share requests waiting for WeChat's answer.
    val pendingWechatBindStorage = remember { DriverWechatPendingBindStorage(context) }
    val pendingWechatShareStorage = remember { DriverWechatPendingShareStorage(context) }
    val runtimeSyncRepairRepository = remember {
        RuntimeSyncRepairQueueRepository(SharedPreferencesRuntimeSyncRepairQueueStorage(context))
    }
    val runtimeSyncRepairTasks = remember { mutableStateOf(runtimeSyncRepairRepository.snapshot()) }
    val localNotifier = remember { DriverLocalNotifier(context) }
    val promptSoundPlayer = remember { DriverPromptSoundPlayer(context) }
    // A prompt still playing stops with this composition.
    DisposableEffect(promptSoundPlayer) { PromptSoundPlayerDispose(promptSoundPlayer) }
    val recordingStorage = remember { SharedPreferencesRecordingSessionStorage(context) }
    val recordingState = remember { mutableStateOf(recordingStorage.restore()) }
    val recordingServiceRecoveryIssue = remember { mutableStateOf<String?>(null) }
    val serviceTrackPointCount = remember { mutableStateOf(0) }
    val serviceRouteTrackFilter = remember { DriverRouteTrackFilter() }
    val serviceRouteTrackFilterOrderNo = remember { mutableStateOf<String?>(null) }
    val serviceStartSubmitting = remember { mutableStateOf(false) }
    // A swipe correction commits once per gesture; the ledger remembers which were applied.
    val serviceCorrectionGestureLedger = remember { ServiceCorrectionGestureLedger() }
    // A new value asks the service page to open its map again (after a destination change).
    val serviceMapOpenRequestToken = remember { mutableStateOf(0L) }
    // The driver may let the navigation's simulated drive move the service meter.
    val serviceSimulationEnabled = remember { mutableStateOf(false) }
    // What the service page's location pipeline reads: the latest order and whether its fixes are
    // metered (an order in service whose settlement is not frozen), the city of the last good fix
    // and when the last realtime track point went out.
    val latestActiveOrder = rememberUpdatedState(activeOrder.value)
    val latestServiceTrackingEnabled = rememberUpdatedState(
        activeOrder.value?.let { it.phase == ActiveServicePhase.InService && it.settlementFrozenAtEpochMillis == null } == true,
    )
    val lastSuccessfulDriverCityName = remember { mutableStateOf<String?>(null) }
    val lastTrackUploadEpochMillis = remember { mutableStateOf(0L) }

    val drawerScope = rememberCoroutineScope()
    val locationTracker = remember { DriverLocationTracker(context) }
    // The tracker goes with this composition; LocationTrackerDisposable releases its client.
    DisposableEffect(locationTracker) { LocationTrackerDisposable(locationTracker) }
    val onLocationSnapshot: (DriverLocationSnapshot) -> Unit = { snapshot ->
        serviceLocationSnapshot.value = snapshot
        lastResolvedLocationSnapshot.value = snapshot
        if (snapshot.isSuccessful) {
            lastSuccessfulLocationSnapshot.value = snapshot
            snapshot.coordinate?.let { lastSuccessfulDriverCoordinate.value = it }
        }
    }
    // A restored session that was listening or serving an order keeps its position coming.
    LaunchedEffect(Unit) {
        if (driverAccount.value.isLoggedIn && (isListening.value || activeOrder.value != null)) {
            startLocationKeepAlive(
                locationTracker = locationTracker,
                context = context,
                reason = "session_restored",
                orderNo = activeOrder.value?.orderNo.orEmpty(),
                onSnapshotChanged = onLocationSnapshot,
            )
        }
    }
    val appVersionLabel = remember {
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull().orEmpty()
    }

    // App update: the backend's offer, the system download of its package and the dialog that
    // shows both over every page, the sign-in page included.
    val appUpdateRepository = remember { DriverAppUpdateRepository(context) }
    val appUpdateInfo = remember { mutableStateOf<DriverBackendAppUpgrade?>(null) }
    val appUpdateDownloadSnapshot = remember { mutableStateOf(appUpdateRepository.snapshot()) }
    val appUpdateDialogVisible = remember { mutableStateOf(false) }
    val appUpdateChecking = remember { mutableStateOf(false) }
    val appUpdateAwaitingInstallPermission = remember { mutableStateOf(false) }
    val appUpdateStatusMessage = remember { mutableStateOf<String?>(null) }
    val appUpdateStatusIsError = remember { mutableStateOf(false) }
    val appUpdateDismissedEditionNo = remember { mutableStateOf<String?>(null) }
    // Once at start: a newer edition opens the update dialog.
    LaunchedEffect(Unit) {
        checkForDriverAppUpdate(
            environment = environment,
            backendRepository = backendRepository,
            appUpdateRepository = appUpdateRepository,
            flowFeedbackNoticeState = flowFeedbackNotice,
            currentDestination = null,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrderState = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEventsState = diagnosticEvents,
            crashRecordsState = crashRecords,
            appUpdateCheckingState = appUpdateChecking,
            appUpdateDialogVisibleState = appUpdateDialogVisible,
            driverAccountState = driverAccount,
            appUpdateDownloadSnapshotState = appUpdateDownloadSnapshot,
            appUpdateAwaitingInstallPermissionState = appUpdateAwaitingInstallPermission,
            appUpdateInfoState = appUpdateInfo,
            appUpdateStatusIsErrorState = appUpdateStatusIsError,
            appUpdateStatusMessageState = appUpdateStatusMessage,
            appUpdateDismissedEditionNoState = appUpdateDismissedEditionNo,
            explicitManualCheck = false,
            openWhenUpdateAvailable = true,
        )
    }
    // The system download reports nothing by itself: while it runs, the dialog's progress is read
    // again every second until it finishes or fails.
    LaunchedEffect(appUpdateDownloadSnapshot.value.isActive) {
        while (appUpdateDownloadSnapshot.value.isActive) {
            delay(1_000L)
            refreshAppUpdateDownloadState(appUpdateRepository, appUpdateDownloadSnapshot)
        }
    }
    // Back from the settings page that allows installing packages, the installation goes on.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && appUpdateAwaitingInstallPermission.value) {
                launchDownloadedAppUpdateInstallation(
                    appUpdateRepository = appUpdateRepository,
                    appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
                    appUpdateInfo = appUpdateInfo,
                    driverAccount = driverAccount,
                    appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
                    appUpdateStatusIsError = appUpdateStatusIsError,
                    appUpdateStatusMessage = appUpdateStatusMessage,
                    appUpdateDialogVisible = appUpdateDialogVisible,
                    true,
                )
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        AppUpdateInstallObserverDisposable(owner = lifecycleOwner, observer = observer)
    }

    val onBootstrapPayload: (DriverBootstrapPayload) -> Unit = { payload ->
        applyBootstrapPayload(
            defaultPricingTemplate = defaultPricingTemplate,
            driverAccount = driverAccount,
            pricingTemplates = pricingTemplates,
            pricingTemplate = pricingTemplate,
            operationSettings = operationSettings,
            hydratedSessionKey = hydratedSessionKey,
            failedHydrationSessionKey = failedHydrationSessionKey,
            currentDestination = null,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            payload = payload,
        )
    }

    // The older app's sign-in comes over once: an account found there replaces an empty session,
    // the old keys are removed, and hydration below fills in the rest from the backend.
    LaunchedEffect(Unit) {
        if (!driverAccount.value.isLoggedIn) {
            LegacyDriverSessionMigration.restore(context)?.let { legacy ->
                driverAccount.value = legacy.account
                LegacyDriverSessionMigration.clear(context)
                diagnosticsRepository.logEvent(
                    level = DriverDiagnosticLevel.Info,
                    title = "旧版登录已迁移",
                    detail = "来源 ${legacy.sourcePreferenceName}。",
                )
            }
        }
    }

    val backendMapConfig = remember { mutableStateOf<DriverBackendMapConfig?>(null) }
    val account = driverAccount.value
    val sessionKey = account.sessionKey()
    // Once per session key: the account, templates and settings from the backend, then the
    // surfaces the drawer's pages show. A token the backend no longer accepts signs the driver out.
    // A sign-in has applied its payload already, so only the surfaces are left to load after it.
    LaunchedEffect(sessionKey) {
        if (sessionKey == null) return@LaunchedEffect
        if (!canUseAuthenticatedBackend(environment, account)) return@LaunchedEffect
        if (hydratedSessionKey.value != sessionKey) try {
            onBootstrapPayload(
                backendRepository.hydrateSession(
                    account = account,
                    fallbackTemplates = pricingTemplates.value,
                    fallbackOperationSettings = operationSettings.value,
                    explicitAgentId = launchAgentEntry.value?.agentId,
                    explicitAgentCode = launchAgentEntry.value?.agentCode,
                ),
            )
        } catch (error: DriverBackendAuthenticationException) {
            failedHydrationSessionKey.value = sessionKey
            forceLogoutOnBackendUnauthorized(
                error = error,
                sourceLabel = "会话同步",
                driverAccount = driverAccount,
                remoteKickoutHandled = remoteKickoutHandled,
                context = context,
                defaultPricingTemplates = defaultPricingTemplates,
                defaultPricingTemplate = defaultPricingTemplate,
                defaultOperationSettings = defaultOperationSettings,
                signedOutSurfaceSeed = signedOutSurfaceSeed,
                currentDestination = null,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                locationTracker = locationTracker,
                environment = environment,
                backendRepository = backendRepository,
                drawerScope = drawerScope,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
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
            return@LaunchedEffect
        } catch (error: Exception) {
            // Offline or a backend fault: the restored session stays usable and is tried again
            // with the next session key.
            failedHydrationSessionKey.value = sessionKey
            diagnosticsRepository.logEvent(
                level = DriverDiagnosticLevel.Warning,
                title = "会话同步失败",
                detail = error.message.orEmpty(),
            )
        }
        // The drawer's pages (notices with the workbench's unread badge, help, learning) load in
        // the background, each on its own.
        DrawerRefreshAction(
            drawerScope = drawerScope,
            environment = environment,
            repository = backendRepository,
            driverAccount = driverAccount,
            announcements = announcements,
            announcementNoticeUnreadCount = announcementNoticeUnreadCount,
            helpCategories = helpCategories,
            helpQuestions = helpQuestions,
            learningResources = learningResources,
        )()
        runCatching {
            workbenchPromoteBanner.value = backendRepository.fetchWorkbenchPromote(driverAccount.value)
        }
    }

    // Everything a restart must bring back is stored whenever it changes.
    LaunchedEffect(
        driverAccount.value,
        pricingTemplates.value,
        pricingTemplate.value,
        operationSettings.value,
        activeOrder.value,
        isOnDuty.value,
        isListening.value,
    ) {
        if (!driverAccount.value.isLoggedIn) return@LaunchedEffect
        AppSessionStorage.persistSession(
            context = context,
            account = driverAccount.value,
            pricingTemplates = pricingTemplates.value,
            pricingTemplate = pricingTemplate.value,
            operationSettings = operationSettings.value,
            activeOrder = activeOrder.value,
            pendingWechatCreateSession = pendingWechatCreateSession.value?.toSnapshot(),
            isOnDuty = isOnDuty.value,
            isListening = isListening.value,
            dutyClockId = workbenchDutyClockId.value,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis.value,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis.value,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey.value,
            serviceAutoMeterState = serviceAutoMeterState.value,
            journeyProofs = journeyProofs.value,
            archivedOrders = archivedOrders.value,
            archivedSettlementSnapshots = archivedSettlementSnapshots.value,
            shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement.value,
        )
    }

    val offeredUpdate = appUpdateInfo.value
    if (appUpdateDialogVisible.value && offeredUpdate != null) {
        val downloadSnapshot = appUpdateDownloadSnapshot.value
        DriverAppUpdateDialog(
            currentVersionLabel = appVersionLabel,
            upgradeInfo = offeredUpdate,
            stage = driverAppUpdateDialogStage(
                downloadSnapshot = downloadSnapshot,
                awaitingInstallPermission = appUpdateAwaitingInstallPermission.value,
            ),
            progressPercent = downloadSnapshot.progressPercent,
            // A failed download says why, unless a newer message was written since.
            statusMessage = appUpdateStatusMessage.value ?: downloadSnapshot.reason,
            statusIsError = appUpdateStatusIsError.value ||
                (appUpdateStatusMessage.value == null && downloadSnapshot.reason != null),
            onDismiss = DismissAppUpdateDialogAction(
                appUpdateDialogVisible = appUpdateDialogVisible,
                appUpdateInfo = appUpdateInfo,
                appUpdateDismissedEditionNo = appUpdateDismissedEditionNo,
            ),
            onStartDownload = StartAppUpdateDownloadAction(
                appUpdateInfo = appUpdateInfo,
                appUpdateRepository = appUpdateRepository,
                driverAccount = driverAccount,
                appUpdateStatusMessage = appUpdateStatusMessage,
                appUpdateStatusIsError = appUpdateStatusIsError,
                appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
                appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
                appUpdateDialogVisible = appUpdateDialogVisible,
            ),
            onInstall = ThwDriverAppInstallDownloadedUpdateAction(
                appUpdateRepository = appUpdateRepository,
                appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
                appUpdateInfo = appUpdateInfo,
                driverAccount = driverAccount,
                appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
                appUpdateStatusIsError = appUpdateStatusIsError,
                appUpdateStatusMessage = appUpdateStatusMessage,
                appUpdateDialogVisible = appUpdateDialogVisible,
            ),
            onOpenInstallPermission = ThwDriverAppOpenInstallPermissionSettingsAction(appUpdateRepository),
            // A retry starts clean: the earlier failure's line goes before the new download.
            onRetryDownload = ThwDriverAppStartAppUpdateDownloadAction(
                appUpdateStatusMessage = appUpdateStatusMessage,
                appUpdateStatusIsError = appUpdateStatusIsError,
                appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
                appUpdateInfo = appUpdateInfo,
                appUpdateRepository = appUpdateRepository,
                driverAccount = driverAccount,
                appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
                appUpdateDialogVisible = appUpdateDialogVisible,
            ),
        )
    }

    // Sign-in: every way in runs through performDriverLogin (one at a time, the payload applied as
    // the live session, the backend's message on the sign-in page when it fails); the SMS code and
    // the password ways are their own pieces. There is no page host yet, so no destination.
    val signInWith: (String, suspend (List<BillingTemplate>, DriverOperationSettings) -> DriverBootstrapPayload) -> Unit =
        { phone, request ->
            drawerScope.launch {
                performDriverLogin(
                    isLoggingIn = isLoggingIn,
                    loginMessage = loginMessage,
                    loginMessageIsError = loginMessageIsError,
                    context = context,
                    pricingTemplates = pricingTemplates,
                    defaultPricingTemplates = defaultPricingTemplates,
                    operationSettings = operationSettings,
                    driverAccount = driverAccount,
                    locationTracker = locationTracker,
                    environment = environment,
                    drawerScope = drawerScope,
                    workbenchNearbyDrivers = workbenchNearbyDrivers,
                    workbenchTeamLocations = workbenchTeamLocations,
                    dispatchNearbyDrivers = dispatchNearbyDrivers,
                    incomingAssignedDispatch = incomingAssignedDispatch,
                    backendRepository = backendRepository,
                    currentDestination = null,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrder,
                    serviceAutoMeterState = serviceAutoMeterState,
                    diagnosticEvents = diagnosticEvents,
                    crashRecords = crashRecords,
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
                    teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                    teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                    assignedDispatchOrders = assignedDispatchOrders,
                    myDispatchOrders = myDispatchOrders,
                    surfacedDispatchOrderId = surfacedDispatchOrderId,
                    memberPackages = memberPackages,
                    walletWithdrawalRecords = walletWithdrawalRecords,
                    walletDeductionRecords = walletDeductionRecords,
                    workbenchPromoteBanner = workbenchPromoteBanner,
                    promotionCode = promotionCode,
                    driverRuntimeConfig = driverRuntimeConfig,
                    inviteCampaign = inviteCampaign,
                    promoteBonusRules = promoteBonusRules,
                    promoteRuleText = promoteRuleText,
                    promoteBonusDetails = promoteBonusDetails,
                    closedAgentContext = closedAgentContext,
                    closedAgentMembers = closedAgentMembers,
                    closedAgentNotices = closedAgentNotices,
                    closedAgentSubmitting = closedAgentSubmitting,
                    closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                    dispatchDriversLoading = dispatchDriversLoading,
                    pendingWechatCreateSession = pendingWechatCreateSession,
                    wechatCreatePolling = wechatCreatePolling,
                    wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                    wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                    wechatCreateCancelling = wechatCreateCancelling,
                    shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                    selectedOrderDetail = selectedOrderDetail,
                    selectedOrderTrack = selectedOrderTrack,
                    recentlySettledOrderNo = recentlySettledOrderNo,
                    settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                    walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                    walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                    walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                    defaultPricingTemplate = defaultPricingTemplate,
                    pricingTemplate = pricingTemplate,
                    hydratedSessionKey = hydratedSessionKey,
                    failedHydrationSessionKey = failedHydrationSessionKey,
                    forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
                    pendingLoginSmsPhone = pendingLoginSmsPhone,
                    pendingLoginSmsCode = pendingLoginSmsCode,
                    pendingWechatBindingProfile = pendingWechatBindingProfile,
                    phoneNumber = phone,
                    executeLogin = request,
                )
            }
        }
    val smsSignIn: (String, String) -> Unit = { phone, code ->
        drawerScope.launch {
            driverLoginFlow(
                phoneNumber = phone,
                backendRepository = backendRepository,
                smsCode = code,
                launchAgentEntry = launchAgentEntry,
                isLoggingIn = isLoggingIn,
                loginMessage = loginMessage,
                loginMessageIsError = loginMessageIsError,
                context = context,
                pricingTemplates = pricingTemplates,
                defaultPricingTemplates = defaultPricingTemplates,
                operationSettings = operationSettings,
                driverAccount = driverAccount,
                locationTracker = locationTracker,
                environment = environment,
                drawerScope = drawerScope,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                incomingAssignedDispatch = incomingAssignedDispatch,
                currentDestination = null,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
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
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                assignedDispatchOrders = assignedDispatchOrders,
                myDispatchOrders = myDispatchOrders,
                surfacedDispatchOrderId = surfacedDispatchOrderId,
                memberPackages = memberPackages,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                workbenchPromoteBanner = workbenchPromoteBanner,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                closedAgentSubmitting = closedAgentSubmitting,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                dispatchDriversLoading = dispatchDriversLoading,
                pendingWechatCreateSession = pendingWechatCreateSession,
                wechatCreatePolling = wechatCreatePolling,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack,
                recentlySettledOrderNo = recentlySettledOrderNo,
                settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                defaultPricingTemplate = defaultPricingTemplate,
                pricingTemplate = pricingTemplate,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
                pendingLoginSmsPhone = pendingLoginSmsPhone,
                pendingLoginSmsCode = pendingLoginSmsCode,
                pendingWechatBindingProfile = pendingWechatBindingProfile,
            )
        }
    }
    val passwordSignIn: (String, String) -> Unit = { phone, password ->
        drawerScope.launch {
            runDriverPhoneLogin(
                phoneNumber = phone,
                backendRepository = backendRepository,
                password = password,
                launchAgentEntry = launchAgentEntry,
                isLoggingIn = isLoggingIn,
                loginMessage = loginMessage,
                loginMessageIsError = loginMessageIsError,
                context = context,
                pricingTemplates = pricingTemplates,
                defaultPricingTemplates = defaultPricingTemplates,
                operationSettings = operationSettings,
                driverAccount = driverAccount,
                locationTracker = locationTracker,
                environment = environment,
                drawerScope = drawerScope,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                incomingAssignedDispatch = incomingAssignedDispatch,
                currentDestination = null,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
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
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                assignedDispatchOrders = assignedDispatchOrders,
                myDispatchOrders = myDispatchOrders,
                surfacedDispatchOrderId = surfacedDispatchOrderId,
                memberPackages = memberPackages,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                workbenchPromoteBanner = workbenchPromoteBanner,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                closedAgentSubmitting = closedAgentSubmitting,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                dispatchDriversLoading = dispatchDriversLoading,
                pendingWechatCreateSession = pendingWechatCreateSession,
                wechatCreatePolling = wechatCreatePolling,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack,
                recentlySettledOrderNo = recentlySettledOrderNo,
                settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                defaultPricingTemplate = defaultPricingTemplate,
                pricingTemplate = pricingTemplate,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
                pendingLoginSmsPhone = pendingLoginSmsPhone,
                pendingLoginSmsCode = pendingLoginSmsCode,
                pendingWechatBindingProfile = pendingWechatBindingProfile,
            )
        }
    }

    if (!account.isLoggedIn) {
        DriverSignInContent(
            context = context,
            backendRepository = backendRepository,
            launchAgentEntry = launchAgentEntry,
            loginAgreementChecked = loginAgreementChecked,
            isLoggingIn = isLoggingIn,
            loginMessage = loginMessage,
            loginMessageIsError = loginMessageIsError,
            onPasswordSignIn = passwordSignIn,
            onSmsSignIn = smsSignIn,
            signInWith = signInWith,
        )
        return
    }

    val navController = rememberNavController()
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = backStackEntry?.destination
    val drawerItems = remember(account.appVariant) {
        driverDrawerItems().filterNot { item ->
            // The agent variant hides the member center and pricing pages from the drawer too.
            item.destination.route in restrictedAgentVariantRoutes(account)
        }
    }
    val refreshTeamSurfaceState: suspend () -> Unit = {
        refreshTeamSurface(
            backendRepository = backendRepository,
            account = driverAccount.value,
            teamOverview = teamOverview,
            teamMembers = teamMembers,
            pendingTeamMembers = pendingTeamMembers,
            workbenchTeamLocations = workbenchTeamLocations,
        )
    }
    val refreshWalletOverview: suspend () -> Unit = RefreshWalletOverviewAction(
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        walletWithdrawalRecords = walletWithdrawalRecords,
        walletDeductionRecords = walletDeductionRecords,
        pricingTemplates = pricingTemplates,
        defaultPricingTemplates = defaultPricingTemplates,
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
    )
    val openDestination: (DriverDestination) -> Unit = open@{ destination ->
        // A page that is not in the page host says so instead of failing the navigation.
        if (navController.graph.findNode(destination.route) == null) {
            showFlowFeedback(
                flowFeedbackNotice = flowFeedbackNotice,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                message = "${destination.label}页面暂未开放，请在订单列表中查看当前订单。",
                title = destination.label,
            )
            return@open
        }
        navigateToDestination(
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
            destinationRoute = destination,
        )
    }
    // A WeChat payment finishes in WXPayEntryActivity, which reports here: the recharge or the
    // membership in progress ends, and a paid one brings the stored session and the wallet back.
    LaunchedEffect(Unit) {
        DriverWalletPaymentEventBus.events.collect(
            ThwDriverAppWalletEventCollector(
                launchedEffectScope = this,
                walletRechargeSubmitting = walletRechargeSubmitting,
                membershipActivatingPackageId = membershipActivatingPackageId,
                context = context,
                defaultPricingTemplates = defaultPricingTemplates,
                defaultOperationSettings = defaultOperationSettings,
                driverAccount = driverAccount,
                locationTracker = locationTracker,
                environment = environment,
                drawerScope = drawerScope,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
                workbenchTeamLocations = workbenchTeamLocations,
                dispatchNearbyDrivers = dispatchNearbyDrivers,
                incomingAssignedDispatch = incomingAssignedDispatch,
                backendRepository = backendRepository,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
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
                teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                assignedDispatchOrders = assignedDispatchOrders,
                myDispatchOrders = myDispatchOrders,
                surfacedDispatchOrderId = surfacedDispatchOrderId,
                memberPackages = memberPackages,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                workbenchPromoteBanner = workbenchPromoteBanner,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                closedAgentSubmitting = closedAgentSubmitting,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                dispatchDriversLoading = dispatchDriversLoading,
                pendingWechatCreateSession = pendingWechatCreateSession,
                wechatCreatePolling = wechatCreatePolling,
                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                wechatCreateCancelling = wechatCreateCancelling,
                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                selectedOrderDetail = selectedOrderDetail,
                selectedOrderTrack = selectedOrderTrack,
                recentlySettledOrderNo = recentlySettledOrderNo,
                settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                pendingLoginSmsPhone = pendingLoginSmsPhone,
                pendingLoginSmsCode = pendingLoginSmsCode,
                pendingWechatBindingProfile = pendingWechatBindingProfile,
                loginMessage = loginMessage,
                loginMessageIsError = loginMessageIsError,
                defaultPricingTemplate = defaultPricingTemplate,
                walletFeedbackMessage = walletFeedbackMessage,
                walletFeedbackIsError = walletFeedbackIsError,
            ),
        )
    }
    // A WeChat share of the agent's invitation ends in WXEntryActivity, which reports here: the share
    // in progress ends and, when it went through, the agent centre and the personal centre load again.
    LaunchedEffect(Unit) {
        DriverWechatShareEventBus.events.collect(
            AgentShareEventCollector(
                scope = drawerScope,
                agentFeedbackMessage = agentFeedbackMessage,
                agentFeedbackIsError = agentFeedbackIsError,
                environment = environment,
                driverAccount = driverAccount,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                memberPackages = memberPackages,
                agentCenterLoading = agentCenterLoading,
                backendRepository = backendRepository,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                lastProfileSurfaceRefreshAttemptEpochMillis = lastProfileSurfaceRefreshAttemptEpochMillis,
                pricingTemplates = pricingTemplates,
                operationSettings = operationSettings,
                launchAgentEntry = launchAgentEntry,
                defaultPricingTemplate = defaultPricingTemplate,
                pricingTemplate = pricingTemplate,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                walletWithdrawalRecords = walletWithdrawalRecords,
                walletDeductionRecords = walletDeductionRecords,
                defaultPricingTemplates = defaultPricingTemplates,
                teamOverview = teamOverview,
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
                workbenchTeamLocations = workbenchTeamLocations,
                isListening = isListening,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                workbenchPromoteBanner = workbenchPromoteBanner,
                agentShareSubmitting = agentShareSubmitting,
                agentShareAwaitingConfirmation = agentShareAwaitingConfirmation,
            ),
        )
    }
    // The team center from the create and dispatch pages, through the same navigation rules.
    val teamCenterNavigation = TeamCenterNavigation(
        currentDestination = currentDestination,
        navController = navController,
        driverAccount = driverAccount,
        flowFeedbackNotice = flowFeedbackNotice,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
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
    )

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
    // Every page's action reports its outcome the same way: the banner over the page.
    val showFeedback: (DriverActionFeedback) -> Unit = { feedback ->
        showFlowFeedback(
            flowFeedbackNotice = flowFeedbackNotice,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            title = if (feedback.isError) "操作未完成" else "操作成功",
            message = feedback.message,
        )
    }
    // The team's dispatches open the create page as a team dispatch: to the pool, or to a member.
    val openTeamPoolDispatch = OpenOrderPoolTeamCreateDispatch(
        navController = navController,
        driverAccount = driverAccount,
        flowFeedbackNotice = flowFeedbackNotice,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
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
    )
    val selectTeamMemberDispatch = TeamMemberDispatchSelection(
        navController = navController,
        driverAccount = driverAccount,
        flowFeedbackNotice = flowFeedbackNotice,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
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
    )
    // The account again from the backend, after a change the backend made to it, and the profile
    // pages' refresh: loadPersonalCenter, which also signs out when the token is no longer accepted.
    val refreshAccountFromBackend: suspend () -> Unit = {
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
    val submitWithdrawal: (DriverBackendWithdrawalRequest) -> Unit = SubmitWithdrawalHandler(
        drawerScope = drawerScope,
        environment = environment,
        backendRepository = backendRepository,
        walletSubmitting = walletSubmitting,
        driverAccount = driverAccount,
        walletWithdrawalRecords = walletWithdrawalRecords,
        walletDeductionRecords = walletDeductionRecords,
        pricingTemplates = pricingTemplates,
        defaultPricingTemplates = defaultPricingTemplates,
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
        walletFeedbackIsError = walletFeedbackIsError,
        walletFeedbackMessage = walletFeedbackMessage,
    )
    val clearWalletFeedback = WalletFeedbackClear(
        walletFeedbackMessage = walletFeedbackMessage,
        walletFeedbackIsError = walletFeedbackIsError,
    )
    // A profile change: the busy flag while it runs, the account reloaded after it, the outcome on
    // the profile page's feedback line.
    val runProfileUpdate: (MutableState<Boolean>, String, suspend () -> Unit) -> Unit = { busy, successMessage, update ->
        drawerScope.launch {
            busy.value = true
            runCatching { update() }
                .onSuccess {
                    refreshAccountFromBackend()
                    profileFeedbackMessage.value = successMessage
                    profileFeedbackIsError.value = false
                }
                .onFailure { error ->
                    profileFeedbackMessage.value = error.message ?: "更新失败，请稍后重试"
                    profileFeedbackIsError.value = true
                }
            busy.value = false
        }
    }
    // Signing out (the settings and profile pages, and a phone change or cancellation that ends
    // in one) is its own piece, handed every holder it resets.
    val signOut: () -> Unit = LogoutDriverAction(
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
    // The team pages' actions, each its own piece: the backend call, the team feedback line and
    // the team refresh every action ends with (handed the page host's every holder).
    val silentTeamRefresh: () -> Unit = {
        drawerScope.launch {
            refreshTeamSurfaceStateSafely(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                teamOverview = teamOverview,
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
                workbenchTeamLocations = workbenchTeamLocations,
                activeOrder = activeOrder,
                isListening = isListening,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val teamRefreshAction: () -> Unit = {
        drawerScope.launch {
            runTeamSurfaceRefresh(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                teamOverview = teamOverview,
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
                workbenchTeamLocations = workbenchTeamLocations,
                activeOrder = activeOrder,
                isListening = isListening,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    // Removing a member is its own piece: it launches the removal with the member's id.
    val removeTeamMemberAction: (Long) -> Unit = DriverAppDrawerLaunchLambda(
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            environment = environment,
            teamOverview = teamOverview,
            teamMembers = teamMembers,
            pendingTeamMembers = pendingTeamMembers,
            teamRanking = teamRanking,
            workbenchTeamLocations = workbenchTeamLocations,
            activeOrder = activeOrder,
            isListening = isListening,
            serviceLocationSnapshot = serviceLocationSnapshot,
            serviceAutoMeterState = serviceAutoMeterState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey,
            workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val approveTeamMemberAction: (Long, Boolean) -> Unit = { memberId, approved ->
        drawerScope.launch {
            approveTeamMemberAndApplyFeedback(
                memberId = memberId,
                approved = approved,
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                teamOverview = teamOverview,
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
                workbenchTeamLocations = workbenchTeamLocations,
                activeOrder = activeOrder,
                isListening = isListening,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    // Approving or refusing an application is its own piece: it launches the decision with the
    // member's id.
    val approvePendingTeamMemberAction: (Long, Boolean) -> Unit = DriverAppSessionLaunchAction(
            backendRepository = backendRepository,
            driverAccount = driverAccount,
            environment = environment,
            teamOverview = teamOverview,
            teamMembers = teamMembers,
            pendingTeamMembers = pendingTeamMembers,
            teamRanking = teamRanking,
            workbenchTeamLocations = workbenchTeamLocations,
            activeOrder = activeOrder,
            isListening = isListening,
            serviceLocationSnapshot = serviceLocationSnapshot,
            serviceAutoMeterState = serviceAutoMeterState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
            onlineAccumulatedDayKey = onlineAccumulatedDayKey,
            workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val createTeamAction: (String) -> Unit = TeamCreateAction(
        drawerScope = drawerScope,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        environment = environment,
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        teamRanking = teamRanking,
        workbenchTeamLocations = workbenchTeamLocations,
        activeOrder = activeOrder,
        isListening = isListening,
        serviceLocationSnapshot = serviceLocationSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val joinTeamAction: (String) -> Unit = TeamJoinAction(
        drawerScope = drawerScope,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        environment = environment,
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        teamRanking = teamRanking,
        workbenchTeamLocations = workbenchTeamLocations,
        activeOrder = activeOrder,
        isListening = isListening,
        serviceLocationSnapshot = serviceLocationSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val renameTeamAction: (String) -> Unit = { name ->
        drawerScope.launch {
            TeamRenameTask(
                newTeamName = name,
                backendRepository = backendRepository,
                teamOverview = teamOverview,
                driverAccount = driverAccount,
                environment = environment,
                teamMembers = teamMembers,
                pendingTeamMembers = pendingTeamMembers,
                teamRanking = teamRanking,
                workbenchTeamLocations = workbenchTeamLocations,
                activeOrder = activeOrder,
                isListening = isListening,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                workbenchNearbyDrivers = workbenchNearbyDrivers,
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
            )(this)
        }
    }
    val quitOrDismissTeamAction: () -> Unit = TeamQuitOrDismissAction(
        drawerScope = drawerScope,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        environment = environment,
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        teamRanking = teamRanking,
        workbenchTeamLocations = workbenchTeamLocations,
        activeOrder = activeOrder,
        isListening = isListening,
        serviceLocationSnapshot = serviceLocationSnapshot,
        serviceAutoMeterState = serviceAutoMeterState,
        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
        workbenchNearbyDrivers = workbenchNearbyDrivers,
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
    val refreshHall = GrabHallRefreshAction(
        drawerScope = drawerScope,
        environment = environment,
        backendRepository = backendRepository,
        driverAccount = driverAccount,
        hallOrders = hallOrders,
        serviceLocationSnapshot = serviceLocationSnapshot,
    )
    val refreshDispatch = RefreshDispatchOrdersAction(
        drawerScope = drawerScope,
        environment = environment,
        backendRepository = backendRepository,
        promptSoundPlayer = promptSoundPlayer,
        localNotifier = localNotifier,
        driverAccount = driverAccount,
        assignedDispatchOrders = assignedDispatchOrders,
        surfacedDispatchOrderId = surfacedDispatchOrderId,
        incomingAssignedDispatch = incomingAssignedDispatch,
        activeOrder = activeOrder,
        isListening = isListening,
        operationSettings = operationSettings,
        myDispatchStatusFilter = myDispatchStatusFilter,
        myDispatchOrders = myDispatchOrders,
    )
    // While the driver listens with no order in service, the orders the team assigned are asked
    // for again at the order lists' interval, so one assigned meanwhile comes up on any page.
    val pollIncomingAssignedDispatch = shouldPollIncomingAssignedDispatch(
        environment = environment,
        account = driverAccount.value,
        isListening = isListening.value,
        activeOrder = activeOrder.value,
    )
    LaunchedEffect(pollIncomingAssignedDispatch) {
        while (pollIncomingAssignedDispatch) {
            refreshDispatch()
            delay(DriverOrderListRefreshIntervalMillis)
        }
    }
    // The pieces that take an order know nothing of the location tracker: an order in service
    // keeps the driver's position coming, whichever way it was taken.
    LaunchedEffect(activeOrder.value?.orderNo) {
        val order = activeOrder.value ?: return@LaunchedEffect
        startLocationKeepAlive(
            locationTracker = locationTracker,
            context = context,
            reason = "order_taken",
            orderNo = order.orderNo,
            onSnapshotChanged = onLocationSnapshot,
        )
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet {
                DrawerSheetContent(
                    currentDestination = currentDestination,
                    drawerItems = drawerItems,
                    driverAccount = driverAccount,
                    drawerScope = drawerScope,
                    drawerState = drawerState,
                    navController = navController,
                    flowFeedbackNotice = flowFeedbackNotice,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrder,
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
                    agentShareTargetDialogVisible = agentShareTargetDialogVisible,
                )(this)
            }
        },
    ) {
        // Pages without a bar of their own get the subpage bar: back, the page's name, the drawer.
        val currentRoute = currentDestination?.route
        val showSubpageTopBar = currentRoute != null && currentRoute !in routesWithOwnTopBar
        Column(modifier = Modifier.fillMaxSize()) {
        SubpageTopBarContent(
            showSubpageTopBar = showSubpageTopBar,
            subpageTopBarState = DriverSubpageTopBarState(
                title = driverDestinations().firstOrNull { it.route == currentRoute }?.label.orEmpty(),
            ),
            drawerState = drawerState,
            drawerScope = drawerScope,
            currentDestination = currentDestination,
            navController = navController,
            selectedOrderItem = selectedOrderItem,
            selectedOrderDetail = selectedOrderDetail,
            selectedOrderTrack = selectedOrderTrack,
            settlementSubmitting = settlementSubmitting,
            settlementFeesStepVisible = settlementFeesStepVisible,
            settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
            activeOrder = activeOrder,
            settlementEntrySubmitting = settlementEntrySubmitting,
            settlementReturningHome = settlementReturningHome,
            workbenchMapInstanceKey = workbenchMapInstanceKey,
            drawerReturnRoute = drawerReturnRoute,
        )()
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            NavHost(
                navController = navController,
                startDestination = DriverDestination.Workbench.route,
                modifier = Modifier.fillMaxSize(),
            ) {
                composable(DriverDestination.Workbench.route) { entry ->
                    // The workbench is its route piece: it builds the map, the banner, the page
                    // links and the listening toggle over these holders.
                    WorkbenchRouteDestinationContent(
                        orderHistory = archivedOrders.value,
                        workbenchMapScene = buildWorkbenchMapScene(
                            cityName = driverAccount.value.cityName,
                            selfDriverId = driverAccount.value.driverId,
                            selfDriverName = driverAccount.value.displayName,
                            selfPhoneNumber = driverAccount.value.phoneNumber,
                            selfWorkStatus = when {
                                activeOrder.value != null -> DriverWorkStatus.Busy
                                isListening.value -> DriverWorkStatus.Listening
                                isOnDuty.value -> DriverWorkStatus.OnDuty
                                else -> DriverWorkStatus.Offline
                            },
                            driverCoordinate = lastSuccessfulDriverCoordinate.value,
                            teamLocations = workbenchTeamLocations.value,
                        ),
                        messageRouteUiState = buildDriverMessageRouteUiState(
                            announcements = announcements.value,
                            activeOrder = activeOrder.value,
                            operationSettings = operationSettings.value,
                            lastSuccessfulSyncEpochMillis = null,
                            pendingSyncEvents = 0,
                            pendingRepairTasks = 0,
                            backendModeLabel = environment.backendMode.name,
                            faqCount = helpQuestions.value.size,
                            learningCount = learningResources.value.size,
                            unreadNoticeCount = announcementNoticeUnreadCount.value,
                            actionSubmitting = messageActionSubmitting.value,
                            feedbackMessage = messageFeedbackMessage.value,
                            feedbackIsError = messageFeedbackIsError.value,
                        ),
                        workbenchPromoteAutoPopupConsumed = workbenchPromoteAutoPopupConsumed,
                        activeWorkbenchPromoteBanner = workbenchPromoteBanner,
                        seenWorkbenchPromoteBannerSignatures = seenWorkbenchPromoteBannerSignatures,
                        driverAccount = driverAccount,
                        activeOrder = activeOrder,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        serviceAutoMeterState = serviceAutoMeterState,
                        serviceSimulationProgressState = serviceSimulationProgressState,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        isListening = isListening,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                        teamOverview = teamOverview,
                        pendingTeamMembers = pendingTeamMembers,
                        drawerScope = drawerScope,
                        drawerState = drawerState,
                        currentDestination = currentDestination,
                        navController = navController,
                        flowFeedbackNotice = flowFeedbackNotice,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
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
                        lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                        lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                        createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        teamMembers = teamMembers,
                        environment = environment,
                        backendRepository = backendRepository,
                        promptSoundPlayer = promptSoundPlayer,
                        workbenchDutyClockId = workbenchDutyClockId,
                        isOnDuty = isOnDuty,
                        operationSettings = operationSettings,
                        locationTracker = locationTracker,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
                        workbenchTeamLocations = workbenchTeamLocations,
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
                        archivedOrders = archivedOrders,
                        shouldAutoResumeService = shouldAutoResumeService,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        selectedOrderItem = selectedOrderItem,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        syncQueue = syncQueue,
                        completedOrderUploadQueue = completedOrderUploadQueue,
                        localOrderSyncTasks = localOrderSyncTasks,
                    )(this, entry)
                }
                composable(DriverDestination.Orders.route) { entry ->
                    val archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo }
                    // Opening the page reloads quietly; the page's own refresh tells of a failure.
                    LaunchedEffect(Unit) {
                        refreshOrdersFromBackendTask(
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            currentDestination = currentDestination,
                            environment = environment,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            archivedSettlementSnapshots = archivedSettlementSnapshots,
                            settlementRepairTasks = settlementRepairTasks,
                            archivedOrders = archivedOrders,
                            journeyProofs = journeyProofs,
                            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                            recentlySettledOrderNo = recentlySettledOrderNo,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            shouldAutoResumeService = shouldAutoResumeService,
                            loggedRestoredOrderNo = loggedRestoredOrderNo,
                            pricingTemplates = pricingTemplates,
                            pricingTemplate = pricingTemplate,
                            operationSettings = operationSettings,
                        )
                    }
                    DriverOrdersComposable(
                        orderHistory = archivedOrders.value,
                        pendingSyncEventsByOrderNo = emptyMap(),
                        pendingRepairTasksByOrderNo = settlementRepairTasks.value.groupingBy { it.orderNo }.eachCount(),
                        recoveredVisibleOrderNos = recoveredOrderNos.value,
                        activeOrderState = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        serviceSimulationProgressState = serviceSimulationProgressState,
                        recentlySettledOrderNoState = recentlySettledOrderNo,
                        operationSettingsState = operationSettings,
                        navController = navController,
                        selectedOrderItemState = selectedOrderItem,
                        selectedOrderDetailState = selectedOrderDetail,
                        selectedOrderTrackState = selectedOrderTrack,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                        driverAccountState = driverAccount,
                        archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                        settlementRepairTasksState = settlementRepairTasks,
                        archivedOrdersState = archivedOrders,
                        journeyProofsState = journeyProofs,
                        shouldAutoResumeServiceState = shouldAutoResumeService,
                        loggedRestoredOrderNoState = loggedRestoredOrderNo,
                        pricingTemplatesState = pricingTemplates,
                        pricingTemplateState = pricingTemplate,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEventsState = diagnosticEvents,
                        crashRecordsState = crashRecords,
                        lastOrderRefreshFailureLogEpochMillisState = lastOrderRefreshFailureLogEpochMillis,
                        flowFeedbackNoticeState = flowFeedbackNotice,
                        syncRepository = syncRepository,
                        localOrderSyncRepository = localOrderSyncRepository,
                        runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                        settlementRepairRepository = settlementRepairRepository,
                        syncQueueState = syncQueue,
                        recoveredOrderNosState = recoveredOrderNos,
                        serviceLocationSnapshotState = serviceLocationSnapshot,
                        lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                        context = context,
                        backendMapConfigState = backendMapConfig,
                        journeyProofStatusMessageState = journeyProofStatusMessage,
                        localNotifier = localNotifier,
                        runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                        localOrderSyncTasksState = localOrderSyncTasks,
                    )(this, entry)
                }
                composable(DriverDestination.PricingSettings.route) {
                    PricingTemplateListScreen(
                        currentTemplate = pricingTemplate.value,
                        templates = pricingTemplates.value,
                        // A new template opens as a draft of the chosen mode, an existing one by its id.
                        onOpenTemplate = { templateId, mode ->
                            if (mode != null) {
                                PricingTemplateModeSelectedLambda(navController = navController, pricingTemplate = pricingTemplate)(mode)
                            } else {
                                PricingTemplateSelectedAction(navController = navController)(templateId)
                            }
                        },
                        onBack = { navController.navigateUp() },
                        onUseTemplate = { template ->
                            SetPricingTemplateAction(
                                environment = environment,
                                drawerScope = drawerScope,
                                pricingTemplates = pricingTemplates,
                                driverAccount = driverAccount,
                                pricingTemplate = pricingTemplate,
                                backendRepository = backendRepository,
                                operationSettings = operationSettings,
                                defaultPricingTemplate = defaultPricingTemplate,
                                hydratedSessionKey = hydratedSessionKey,
                                failedHydrationSessionKey = failedHydrationSessionKey,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                profileFeedbackMessage = profileFeedbackMessage,
                                profileFeedbackIsError = profileFeedbackIsError,
                            )(template.id)
                        },
                        onRefresh = { drawerScope.launch { refreshAccountFromBackend() } },
                    )
                }
                composable(DriverDestination.AgentCenter.route) {
                    LaunchedEffect(Unit) {
                        agentCenterLoading.value = true
                        runCatching { refreshWalletOverview() }
                        agentCenterLoading.value = false
                        // Promotion, bonus details and, for a closed agent, its context, members and notices.
                        runCatching {
                            refreshAgentCenterFromBackend(
                                environment = environment,
                                driverAccount = driverAccount,
                                promotionCode = promotionCode,
                                driverRuntimeConfig = driverRuntimeConfig,
                                inviteCampaign = inviteCampaign,
                                promoteBonusRules = promoteBonusRules,
                                promoteRuleText = promoteRuleText,
                                promoteBonusDetails = promoteBonusDetails,
                                closedAgentContext = closedAgentContext,
                                closedAgentMembers = closedAgentMembers,
                                closedAgentNotices = closedAgentNotices,
                                memberPackages = memberPackages,
                                agentCenterLoading = agentCenterLoading,
                                backendRepository = backendRepository,
                                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                            )
                        }
                    }
                    // The closed agent's manager gets its workbench, other agent accounts the restricted
                    // profile, the standard variant the agent wallet.
                    ThwDriverAppComposableRoute(
                        authenticatedSessionHydrationPending = environment.shouldHydrateAuthenticatedSession(
                            account = driverAccount.value,
                            hydratedSessionKey = hydratedSessionKey.value,
                        ),
                        profileRouteUiState = DriverProfileRouteUiState(
                            avatarUploading = avatarUploading.value,
                            collectionQrUploading = collectionQrUploading.value,
                            diagnosticsUploading = profileDiagnosticsUploading.value,
                            basicProfileUpdating = basicProfileUpdating.value,
                            feedbackMessage = profileFeedbackMessage.value,
                            feedbackIsError = profileFeedbackIsError.value,
                        ),
                        driverAccount = driverAccount,
                        closedAgentContext = closedAgentContext,
                        closedAgentMembers = closedAgentMembers,
                        closedAgentNotices = closedAgentNotices,
                        closedAgentSubmitting = closedAgentSubmitting,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                        navController = navController,
                        promoteBonusDetails = promoteBonusDetails,
                        walletWithdrawalRecords = walletWithdrawalRecords,
                        walletDeductionRecords = walletDeductionRecords,
                        agentCenterLoading = agentCenterLoading,
                        walletRechargeSubmitting = walletRechargeSubmitting,
                        walletSubmitting = walletSubmitting,
                        walletFeedbackMessage = walletFeedbackMessage,
                        walletFeedbackIsError = walletFeedbackIsError,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        pendingWalletRechargeStorage = pendingWalletRechargeStorage,
                        context = context,
                        pricingTemplates = pricingTemplates,
                        defaultPricingTemplates = defaultPricingTemplates,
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
                        securitySubmitting = securitySubmitting,
                        securityFeedbackIsError = securityFeedbackIsError,
                        securityFeedbackMessage = securityFeedbackMessage,
                        avatarUploading = avatarUploading,
                        profileFeedbackIsError = profileFeedbackIsError,
                        profileFeedbackMessage = profileFeedbackMessage,
                        remoteKickoutHandled = remoteKickoutHandled,
                        defaultOperationSettings = defaultOperationSettings,
                        signedOutSurfaceSeed = signedOutSurfaceSeed,
                        locationTracker = locationTracker,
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
                        workbenchPromoteBanner = workbenchPromoteBanner,
                        promotionCode = promotionCode,
                        inviteCampaign = inviteCampaign,
                        promoteBonusRules = promoteBonusRules,
                        promoteRuleText = promoteRuleText,
                        closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        agentShareSubmitting = agentShareSubmitting,
                        agentShareAwaitingConfirmation = agentShareAwaitingConfirmation,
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
                        membershipActivatingPackageId = membershipActivatingPackageId,
                        teamFeedbackMessage = teamFeedbackMessage,
                        teamFeedbackIsError = teamFeedbackIsError,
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
                        basicProfileUpdating = basicProfileUpdating,
                        profileDiagnosticsUploading = profileDiagnosticsUploading,
                        recordingPermissionGranted = recordingPermissionGranted,
                        appVersionLabel = appVersionLabel,
                    )(this, it)
                }
                // The closed agent's management pages; their data comes with the agent centre's.
                composable(DriverDestination.AgentWorkbenchNotice.route) {
                    ClosedAgentNoticeRoute(
                        closedAgentNotices = closedAgentNotices,
                        closedAgentSubmitting = closedAgentSubmitting,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        announcements = announcements,
                        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                    )(this, it)
                }
                composable(DriverDestination.AgentWorkbenchAd.route) {
                    ClosedAgentAdManagementContent(
                        driverAccountState = driverAccount,
                        closedAgentContextState = closedAgentContext,
                        closedAgentMembersState = closedAgentMembers,
                        closedAgentNoticesState = closedAgentNotices,
                        closedAgentSubmittingState = closedAgentSubmitting,
                        agentFeedbackMessageState = agentFeedbackMessage,
                        agentFeedbackIsErrorState = agentFeedbackIsError,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                    )(this, it)
                }
                composable(DriverDestination.AgentWorkbenchMembers.route) {
                    ClosedAgentMemberManagementContent(
                        driverAccount = driverAccount,
                        closedAgentMembers = closedAgentMembers,
                        closedAgentSubmitting = closedAgentSubmitting,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        promotionCode = promotionCode,
                        driverRuntimeConfig = driverRuntimeConfig,
                        inviteCampaign = inviteCampaign,
                        promoteBonusRules = promoteBonusRules,
                        promoteRuleText = promoteRuleText,
                        promoteBonusDetails = promoteBonusDetails,
                        closedAgentContext = closedAgentContext,
                        closedAgentNotices = closedAgentNotices,
                        memberPackages = memberPackages,
                        agentCenterLoading = agentCenterLoading,
                        closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                    ).invoke(this, it)
                }
                composable(DriverDestination.AgentWorkbenchPricing.route) {
                    ClosedAgentPackagePricingContent(
                        driverAccount = driverAccount,
                        closedAgentContext = closedAgentContext,
                        closedAgentMembers = closedAgentMembers,
                        closedAgentNotices = closedAgentNotices,
                        closedAgentSubmitting = closedAgentSubmitting,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                        navController = navController,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        memberPackages = memberPackages,
                    )(this, it)
                }
                composable(DriverDestination.AgentWorkbenchPricingReview.route) {
                    ClosedAgentPackagePricingReviewContent(
                        driverAccount = driverAccount,
                        closedAgentContext = closedAgentContext,
                        closedAgentMembers = closedAgentMembers,
                        closedAgentNotices = closedAgentNotices,
                        agentFeedbackMessage = agentFeedbackMessage,
                        agentFeedbackIsError = agentFeedbackIsError,
                    )(this, it)
                }
                composable(DriverDestination.WalletMember.route) {
                    LaunchedEffect(Unit) {
                        runCatching {
                            refreshMemberPackagesFromBackend(
                                environment = environment,
                                backendRepository = backendRepository,
                                driverAccount = driverAccount,
                                memberPackages = memberPackages,
                                closedAgentContext = closedAgentContext,
                                pricingTemplates = pricingTemplates,
                                defaultPricingTemplates = defaultPricingTemplates,
                                operationSettings = operationSettings,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                defaultPricingTemplate = defaultPricingTemplate,
                                pricingTemplate = pricingTemplate,
                                hydratedSessionKey = hydratedSessionKey,
                                failedHydrationSessionKey = failedHydrationSessionKey,
                            )
                        }
                    }
                    DriverWalletRouteContent(
                        account = driverAccount.value,
                        packages = memberPackages.value,
                        withdrawalRecords = walletWithdrawalRecords.value,
                        insuranceTermsDocument = walletInsuranceTermsDocument.value,
                        insuranceClaimDocument = walletInsuranceClaimDocument.value,
                        privilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument.value,
                        uiState = DriverWalletRouteUiState(
                            membershipActivatingPackageId = membershipActivatingPackageId.value,
                            withdrawalSubmitting = walletSubmitting.value,
                            feedbackMessage = walletFeedbackMessage.value,
                            feedbackIsError = walletFeedbackIsError.value,
                        ),
                        entryTarget = walletEntryTarget.value,
                        onRechargeMembership = MembershipActivationLauncher(
                            drawerScope = drawerScope,
                            environment = environment,
                            backendRepository = backendRepository,
                            pendingMembershipActivationStorage = pendingMembershipActivationStorage,
                            context = context,
                            driverAccountState = driverAccount,
                            flowFeedbackNoticeState = flowFeedbackNotice,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrderState = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEventsState = diagnosticEvents,
                            crashRecordsState = crashRecords,
                            walletFeedbackMessageState = walletFeedbackMessage,
                            walletFeedbackIsErrorState = walletFeedbackIsError,
                            membershipActivatingPackageIdState = membershipActivatingPackageId,
                            walletWithdrawalRecordsState = walletWithdrawalRecords,
                            walletDeductionRecordsState = walletDeductionRecords,
                            pricingTemplatesState = pricingTemplates,
                            defaultPricingTemplates = defaultPricingTemplates,
                            operationSettingsState = operationSettings,
                            defaultPricingTemplate = defaultPricingTemplate,
                            pricingTemplateState = pricingTemplate,
                            hydratedSessionKeyState = hydratedSessionKey,
                            failedHydrationSessionKeyState = failedHydrationSessionKey,
                            memberPackagesState = memberPackages,
                            closedAgentContextState = closedAgentContext,
                        ),
                        onSubmitWithdrawal = submitWithdrawal,
                        onConsumeEntryTarget = WalletEntryTargetReset(walletEntryTarget = walletEntryTarget),
                        onDismissFeedback = clearWalletFeedback,
                    )
                }
                composable(DriverDestination.TeamCenter.route) {
                    LaunchedEffect(Unit) { runCatching { refreshTeamSurfaceState() } }
                    DriverTeamRouteContent(
                        account = driverAccount.value,
                        overview = teamOverview.value,
                        ranking = teamRanking.value,
                        members = teamMembers.value,
                        pendingMembers = pendingTeamMembers.value,
                        uiState = DriverTeamRouteUiState(
                            feedbackMessage = teamFeedbackMessage.value,
                            feedbackIsError = teamFeedbackIsError.value,
                        ),
                        onDismissFeedback = ClearTeamFeedbackAction(
                            teamFeedbackMessage = teamFeedbackMessage,
                            teamFeedbackIsError = teamFeedbackIsError,
                        ),
                        onSilentRefresh = silentTeamRefresh,
                        onRefresh = teamRefreshAction,
                        onOpenDispatchCenter = OpenMineDispatchCenterAction(
                            drawerScope = drawerScope,
                            myDispatchStatusFilter = myDispatchStatusFilter,
                            environment = environment,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            myDispatchOrders = myDispatchOrders,
                            navController = navController,
                            dispatchCenterInitialTabName = dispatchCenterInitialTabName,
                            dispatchCenterEntryToken = dispatchCenterEntryToken,
                        ),
                        onCreateTeamPoolDispatch = openTeamPoolDispatch,
                        onCreateAssignedDispatch = selectTeamMemberDispatch,
                        onRemoveMember = removeTeamMemberAction,
                        onApprovePendingMember = approveTeamMemberAction,
                        onCreateTeam = createTeamAction,
                        onJoinTeam = joinTeamAction,
                        onRenameTeam = renameTeamAction,
                        onQuitOrDismissTeam = quitOrDismissTeamAction,
                    )
                }
                composable(DriverDestination.MessageCenter.route) { entry ->
                    // The list and unread count load on entry; the page's refresh button also
                    // reloads the help and learning counts it shows.
                    LaunchedEffect(Unit) {
                        runCatching {
                            refreshAnnouncementsFromBackend(
                                environment = environment,
                                backendRepository = backendRepository,
                                driverAccount = driverAccount,
                                announcements = announcements,
                                announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                            )
                        }
                    }
                    DriverMessageCenterDestination(
                        backStackEntry = entry,
                        messageRouteUiState = buildDriverMessageRouteUiState(
                            announcements = announcements.value,
                            activeOrder = activeOrder.value,
                            operationSettings = operationSettings.value,
                            lastSuccessfulSyncEpochMillis = null,
                            pendingSyncEvents = 0,
                            pendingRepairTasks = 0,
                            backendModeLabel = environment.backendMode.name,
                            faqCount = helpQuestions.value.size,
                            learningCount = learningResources.value.size,
                            unreadNoticeCount = announcementNoticeUnreadCount.value,
                            actionSubmitting = messageActionSubmitting.value,
                            feedbackMessage = messageFeedbackMessage.value,
                            feedbackIsError = messageFeedbackIsError.value,
                        ),
                        announcements = announcements,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                        helpCategories = helpCategories,
                        helpQuestions = helpQuestions,
                        learningResources = learningResources,
                        navController = navController,
                        messageFeedbackIsError = messageFeedbackIsError,
                        messageFeedbackMessage = messageFeedbackMessage,
                        messageActionSubmitting = messageActionSubmitting,
                    )
                }
                composable(DriverDestination.HelpCenter.route) { entry ->
                    LaunchedEffect(Unit) {
                        runCatching {
                            refreshHelpCenterFromBackend(
                                environment = environment,
                                backendRepository = backendRepository,
                                driverAccount = driverAccount,
                                helpCategories = helpCategories,
                                helpQuestions = helpQuestions,
                            )
                        }
                    }
                    HelpCenterRouteComposable(
                        helpCategories = helpCategories,
                        helpQuestions = helpQuestions,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        navController = navController,
                    )(this, entry)
                }
                composable(DriverDestination.LearningCenter.route) { entry ->
                    LaunchedEffect(Unit) {
                        runCatching {
                            refreshLearningCenterFromBackend(
                                environment = environment,
                                backendRepository = backendRepository,
                                driverAccount = driverAccount,
                                learningResources = learningResources,
                            )
                        }
                    }
                    LearningCenterEntry(
                        learningResources = learningResources,
                        drawerScope = drawerScope,
                        environment = environment,
                        driverAccount = driverAccount,
                        backendRepository = backendRepository,
                        navController = navController,
                    )(this, entry)
                }
                composable(DriverDestination.Feedback.route) { entry ->
                    FeedbackRouteScreen(
                        backStackEntry = entry,
                        feedbackRouteUiState = DriverFeedbackRouteUiState(
                            submitting = supportFeedbackSubmitting.value,
                            loading = supportFeedbackLoading.value,
                            feedbackMessage = supportFeedbackMessage.value,
                            feedbackIsError = supportFeedbackIsError.value,
                        ),
                        supportFeedbackMessage = supportFeedbackMessage,
                        supportFeedbackIsError = supportFeedbackIsError,
                        navController = navController,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        supportFeedbackSubmitting = supportFeedbackSubmitting,
                        driverAccount = driverAccount,
                        supportFeedbackRecords = supportFeedbackRecords,
                    )
                }
                composable(DriverDestination.CertificationProfile.route) { entry ->
                    ThwDriverAppCertificationRouteContent(
                        driverAccount = driverAccount,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        serviceLocationPermissionGranted = serviceLocationPermissionGranted,
                        certificationSubmitting = certificationSubmitting,
                        drawerScope = drawerScope,
                        environment = environment,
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
                        drawerState = drawerState,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    )(this, entry)
                }
                composable(DriverDestination.Profile.route) {
                    DriverProfileRouteContent(
                        account = driverAccount.value,
                        availability = DriverProfileRouteAvailability(),
                        uiState = DriverProfileRouteUiState(
                            avatarUploading = avatarUploading.value,
                            collectionQrUploading = collectionQrUploading.value,
                            diagnosticsUploading = profileDiagnosticsUploading.value,
                            basicProfileUpdating = basicProfileUpdating.value,
                            feedbackMessage = profileFeedbackMessage.value,
                            feedbackIsError = profileFeedbackIsError.value,
                        ),
                        onNavigateCertificationProfile = OpenCertificationProfileAction(navController),
                        onNavigateTeamCenter = OpenTeamCenter(navController = navController),
                        onNavigateAgentCenter = navigateToAgentCenter(navController = navController),
                        onUploadDiagnostics = UploadManualDiagnosticsReportAction(
                            drawerScope = drawerScope,
                            profileDiagnosticsUploading = profileDiagnosticsUploading,
                            currentDestination = currentDestination,
                            driverAccount = driverAccount,
                            authenticatedSessionHydrationPending = environment.shouldHydrateAuthenticatedSession(
                                account = driverAccount.value,
                                hydratedSessionKey = hydratedSessionKey.value,
                            ),
                            recordingPermissionGranted = recordingPermissionGranted,
                            activeOrder = activeOrder,
                            pendingWechatCreateSession = pendingWechatCreateSession,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            appVersionLabel = appVersionLabel,
                            backendRepository = backendRepository,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            serviceAutoMeterState = serviceAutoMeterState,
                            profileFeedbackIsError = profileFeedbackIsError,
                            profileFeedbackMessage = profileFeedbackMessage,
                        ),
                        onSubmitPasswordChange = { oldPassword, newPassword ->
                            drawerScope.launch {
                                val feedback = submitDriverPasswordChangeFlow(
                                    environment = environment,
                                    backendRepository = backendRepository,
                                    account = driverAccount.value,
                                    oldPassword = oldPassword,
                                    newPassword = newPassword,
                                )
                                profileFeedbackMessage.value = feedback.message
                                profileFeedbackIsError.value = feedback.isError
                            }
                        },
                        onUploadAvatar = { request ->
                            runProfileUpdate(avatarUploading, "头像已更新") {
                                val url = backendRepository.uploadCommonFile(driverAccount.value, request.fileName, request.bytes, request.mimeType)
                                backendRepository.updateAvatar(driverAccount.value, url)
                            }
                        },
                        onUploadCollectionQr = { request ->
                            runProfileUpdate(collectionQrUploading, "${request.channel.label}收款码已更新") {
                                val url = backendRepository.uploadCommonFile(driverAccount.value, request.fileName, request.bytes, request.mimeType)
                                when (request.channel) {
                                    CollectionQrChannel.Wechat -> backendRepository.uploadCollectionQrCode(driverAccount.value, wechatQrUrl = url)
                                    CollectionQrChannel.Alipay -> backendRepository.uploadCollectionQrCode(driverAccount.value, alipayQrUrl = url)
                                }
                            }
                        },
                        onUpdateBasicProfile = { request ->
                            runProfileUpdate(basicProfileUpdating, "基本资料已更新") {
                                backendRepository.updateBasicProfile(driverAccount.value, request.realName, request.cityName)
                            }
                        },
                        onDismissPasswordFeedback = DismissProfileFeedbackAction(profileFeedbackMessage, profileFeedbackIsError),
                        onDismissFeedback = DismissProfileFeedbackAction(profileFeedbackMessage, profileFeedbackIsError),
                    )
                }
                composable(DriverDestination.AccountSecurity.route) { entry ->
                    // Signing out here is the same LogoutDriverAction the settings page uses.
                    DriverAccountSecurityRouteDestination(
                        securityRouteUiState = DriverAccountSecurityRouteUiState(
                            submitting = securitySubmitting.value,
                            feedbackMessage = securityFeedbackMessage.value,
                            feedbackIsError = securityFeedbackIsError.value,
                        ),
                        driverAccount = driverAccount,
                        securityFeedbackMessage = securityFeedbackMessage,
                        securityFeedbackIsError = securityFeedbackIsError,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        securitySubmitting = securitySubmitting,
                        context = context,
                        defaultPricingTemplates = defaultPricingTemplates,
                        defaultPricingTemplate = defaultPricingTemplate,
                        defaultOperationSettings = defaultOperationSettings,
                        signedOutSurfaceSeed = signedOutSurfaceSeed,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        locationTracker = locationTracker,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
                        workbenchTeamLocations = workbenchTeamLocations,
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
                    )(this, entry)
                }
                composable(DriverDestination.Settings.route) { entry ->
                    ThwDriverAppSettingsRouteComposable(
                        settingsRouteUiState = DriverSettingsRouteUiState(
                            phoneChangeSubmitting = settingsPhoneChangeSubmitting.value,
                            accountCancellationSubmitting = settingsAccountCancellationSubmitting.value,
                            insuranceTermsDocument = settingsInsuranceTermsDocument.value,
                            feedbackMessage = settingsFeedbackMessage.value,
                            feedbackIsError = settingsFeedbackIsError.value,
                        ),
                        appVersionLabel = appVersionLabel,
                        appUpdateActionLabel = "检查更新",
                        driverAccount = driverAccount,
                        operationSettings = operationSettings,
                        settingsFeedbackMessage = settingsFeedbackMessage,
                        settingsFeedbackIsError = settingsFeedbackIsError,
                        backendRepository = backendRepository,
                        drawerScope = drawerScope,
                        environment = environment,
                        settingsPhoneChangeSubmitting = settingsPhoneChangeSubmitting,
                        context = context,
                        defaultPricingTemplates = defaultPricingTemplates,
                        defaultPricingTemplate = defaultPricingTemplate,
                        defaultOperationSettings = defaultOperationSettings,
                        signedOutSurfaceSeed = signedOutSurfaceSeed,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        locationTracker = locationTracker,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
                        workbenchTeamLocations = workbenchTeamLocations,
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
                        navController = navController,
                        appUpdateRepository = appUpdateRepository,
                        appUpdateDownloadSnapshot = appUpdateDownloadSnapshot,
                        appUpdateInfo = appUpdateInfo,
                        appUpdateAwaitingInstallPermission = appUpdateAwaitingInstallPermission,
                        appUpdateStatusIsError = appUpdateStatusIsError,
                        appUpdateStatusMessage = appUpdateStatusMessage,
                        appUpdateDialogVisible = appUpdateDialogVisible,
                        appUpdateChecking = appUpdateChecking,
                        appUpdateDismissedEditionNo = appUpdateDismissedEditionNo,
                    )(this, entry)
                }
                composable(
                    route = DriverDestination.PolicyDocument.route,
                    arguments = listOf(navArgument(DriverDestination.PolicyDocument.ARG_DOCUMENT_TYPE) { type = NavType.StringType }),
                ) { entry ->
                    DriverPolicyDocumentRouteContent(
                        documentType = PolicyDocumentType.fromRouteValue(
                            entry.arguments?.getString(DriverDestination.PolicyDocument.ARG_DOCUMENT_TYPE),
                        ),
                        onNavigateBack = { navController.navigateUp() },
                    )
                }
                composable(DriverDestination.OrderDetail.route) {
                    val item = selectedOrderItem.value
                    val orderId = item?.orderId
                    LaunchedEffect(orderId) {
                        refreshSelectedOrderDetail(
                            environment = environment,
                            backendRepository = backendRepository,
                            selectedOrderItem = selectedOrderItem,
                            driverAccount = driverAccount,
                            selectedOrderDetail = selectedOrderDetail,
                            selectedOrderTrack = selectedOrderTrack,
                        )
                    }
                    if (item == null) {
                        LaunchedEffect(Unit) { navController.navigateUp() }
                    } else {
                        val isActive = activeOrder.value?.orderNo == item.orderNo
                        DriverOrderDetailRouteContent(
                            order = item,
                            backendOrder = selectedOrderDetail.value,
                            activeServiceOrder = activeOrder.value?.takeIf { isActive },
                            journeyProofs = journeyProofs.value,
                            archivedSettlementSnapshot = archivedSettlementSnapshots.value
                                .firstOrNull { it.activeOrderSnapshot.orderNo == item.orderNo },
                            serviceAutoMeterState = serviceAutoMeterState.value,
                            serviceSimulationProgressState = serviceSimulationProgressState.value,
                            wechatCollectionQrUrl = driverAccount.value.wechatCollectionQrUrl,
                            alipayCollectionQrUrl = driverAccount.value.alipayCollectionQrUrl,
                            trackDriverCoordinate = lastSuccessfulDriverCoordinate.value,
                            trackRouteCoordinates = selectedOrderTrack.value?.routeCoordinates.orEmpty(),
                            isActiveOrder = isActive,
                            pendingSyncCount = 0,
                            pendingRepairCount = settlementRepairTasks.value.count { it.orderNo == item.orderNo },
                            isRecovered = item.orderNo in recoveredOrderNos.value,
                            historyOrderDetailTemplate = operationSettings.value.historyOrderDetailTemplate,
                            onRefresh = SelectedOrderRefreshAction(
                                drawerScope = drawerScope,
                                environment = environment,
                                backendRepository = backendRepository,
                                selectedOrderItem = selectedOrderItem,
                                driverAccount = driverAccount,
                                selectedOrderDetail = selectedOrderDetail,
                                selectedOrderTrack = selectedOrderTrack,
                            ),
                            onOpenBillingDetail = ThwDriverAppOrderBillingNavigation(navController),
                            onOpenTrackDetail = { navController.navigate(DriverDestination.OrderTrack.route) },
                            // An order taken but not yet started (heading to the pickup or waiting there)
                            // can still be called off; the page then leaves for what the backend says is left.
                            onCancelOrder = item.orderId?.takeIf { (item.resolvedStatusCode ?: 0L) in 1L..2L }?.let { orderId ->
                                LaunchDrawerSyncAction(
                                    drawerScope = drawerScope,
                                    environment = environment,
                                    navController = navController,
                                    driverAccountState = driverAccount,
                                    backendRepository = backendRepository,
                                    orderId = orderId,
                                    archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                                    archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                                    settlementRepairTasksState = settlementRepairTasks,
                                    activeOrderState = activeOrder,
                                    serviceAutoMeterState = serviceAutoMeterState,
                                    archivedOrdersState = archivedOrders,
                                    journeyProofsState = journeyProofs,
                                    recentlySettledOrderNoState = recentlySettledOrderNo,
                                    shouldAutoResumeServiceState = shouldAutoResumeService,
                                    loggedRestoredOrderNoState = loggedRestoredOrderNo,
                                    pricingTemplatesState = pricingTemplates,
                                    pricingTemplateState = pricingTemplate,
                                    operationSettingsState = operationSettings,
                                    currentDestination = currentDestination,
                                    diagnosticsRepository = diagnosticsRepository,
                                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                    diagnosticEventsState = diagnosticEvents,
                                    crashRecordsState = crashRecords,
                                    drawerState = drawerState,
                                    selectedOrderItemState = selectedOrderItem,
                                    selectedOrderDetailState = selectedOrderDetail,
                                    selectedOrderTrackState = selectedOrderTrack,
                                    settlementSubmittingState = settlementSubmitting,
                                    settlementFeesStepVisibleState = settlementFeesStepVisible,
                                    settlementBackToCollectionRequestTokenState = settlementBackToCollectionRequestToken,
                                    settlementEntrySubmittingState = settlementEntrySubmitting,
                                    settlementReturningHomeState = settlementReturningHome,
                                    workbenchMapInstanceKeyState = workbenchMapInstanceKey,
                                    drawerReturnRouteState = drawerReturnRoute,
                                )
                            },
                            onResumeService = if (isActive) ({ openDestination(DriverDestination.Service) }) else null,
                            onRetryOrderSync = buildOrderSyncLauncher(
                                drawerScope = drawerScope,
                                currentSelection = item,
                                environment = environment,
                                syncRepository = syncRepository,
                                localOrderSyncRepository = localOrderSyncRepository,
                                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                settlementRepairRepository = settlementRepairRepository,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrderState = activeOrder,
                                serviceAutoMeterStateState = serviceAutoMeterState,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                                driverAccountState = driverAccount,
                                syncQueueState = syncQueue,
                                recoveredOrderNosState = recoveredOrderNos,
                                flowFeedbackNoticeState = flowFeedbackNotice,
                                backendRepository = backendRepository,
                                archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                                serviceLocationSnapshotState = serviceLocationSnapshot,
                                lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                                context = context,
                                backendMapConfigState = backendMapConfig,
                                journeyProofsState = journeyProofs,
                                journeyProofStatusMessageState = journeyProofStatusMessage,
                                localNotifier = localNotifier,
                                runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                archivedOrdersState = archivedOrders,
                                settlementRepairTasksState = settlementRepairTasks,
                                localOrderSyncTasksState = localOrderSyncTasks,
                                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                                recentlySettledOrderNoState = recentlySettledOrderNo,
                                shouldAutoResumeServiceState = shouldAutoResumeService,
                                loggedRestoredOrderNoState = loggedRestoredOrderNo,
                                pricingTemplatesState = pricingTemplates,
                                pricingTemplateState = pricingTemplate,
                                operationSettingsState = operationSettings,
                                selectedOrderItemState = selectedOrderItem,
                                selectedOrderDetailState = selectedOrderDetail,
                                selectedOrderTrackState = selectedOrderTrack,
                            ),
                            onReportError = buildOrderIssueReportAction(
                                drawerScope = drawerScope,
                                orderIssueReportSubmittingState = orderIssueReportSubmitting,
                                selectedOrderItemState = selectedOrderItem,
                                activeOrderState = activeOrder,
                                selectedOrderDetailState = selectedOrderDetail,
                                selectedOrderTrackState = selectedOrderTrack,
                                archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                serviceAutoMeterStateState = serviceAutoMeterState,
                                driverAccountState = driverAccount,
                                syncQueueState = syncQueue,
                                runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                settlementRepairTasksState = settlementRepairTasks,
                                localOrderSyncTasksState = localOrderSyncTasks,
                                completedOrderUploadQueueState = completedOrderUploadQueue,
                                audioUploadQueueState = audioUploadQueue,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                                flowFeedbackNoticeState = flowFeedbackNotice,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                backendRepository = backendRepository,
                            ),
                            isReportingError = orderIssueReportSubmitting.value,
                        )
                    }
                }
                composable(DriverDestination.OrderTrack.route) {
                    val item = selectedOrderItem.value
                    if (item == null) {
                        LaunchedEffect(Unit) { navController.navigateUp() }
                    } else {
                        val isActive = activeOrder.value?.orderNo == item.orderNo
                        DriverOrderTrackRouteContent(
                            order = item,
                            backendOrder = selectedOrderDetail.value,
                            activeServiceOrder = activeOrder.value?.takeIf { isActive },
                            archivedSettlementSnapshot = archivedSettlementSnapshots.value
                                .firstOrNull { it.activeOrderSnapshot.orderNo == item.orderNo },
                            trackDriverCoordinate = lastSuccessfulDriverCoordinate.value,
                            trackRouteCoordinates = selectedOrderTrack.value?.routeCoordinates.orEmpty(),
                            isActiveOrder = isActive,
                        )
                    }
                }
                composable(DriverDestination.OrderBilling.route) {
                    val item = selectedOrderItem.value
                    if (item == null) {
                        LaunchedEffect(Unit) { navController.navigateUp() }
                    } else {
                        DriverOrderBillingRouteContent(
                            order = item,
                            backendOrder = selectedOrderDetail.value,
                            activeServiceOrder = activeOrder.value?.takeIf { it.orderNo == item.orderNo },
                            journeyProofs = journeyProofs.value,
                            archivedSettlementSnapshot = archivedSettlementSnapshots.value
                                .firstOrNull { it.activeOrderSnapshot.orderNo == item.orderNo },
                            serviceAutoMeterState = serviceAutoMeterState.value,
                            serviceSimulationProgressState = serviceSimulationProgressState.value,
                            onRefresh = null,
                        )
                    }
                }
                composable(
                    route = DriverDestination.OrderStatistics.route,
                    content = { OrderStatisticsRouteLambda(
                        orderHistory = archivedOrders.value,
                        activeOrder = activeOrder,
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        serviceAutoMeterState = serviceAutoMeterState,
                        serviceSimulationProgressState = serviceSimulationProgressState,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                        driverAccount = driverAccount,
                        settlementRepairTasks = settlementRepairTasks,
                        archivedOrders = archivedOrders,
                        journeyProofs = journeyProofs,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        lastOrderRefreshFailureLogEpochMillis = lastOrderRefreshFailureLogEpochMillis,
                        flowFeedbackNotice = flowFeedbackNotice,
                        walletWithdrawalRecords = walletWithdrawalRecords,
                        walletDeductionRecords = walletDeductionRecords,
                        defaultPricingTemplates = defaultPricingTemplates,
                        defaultPricingTemplate = defaultPricingTemplate,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                    )(this, it) },
                )
                composable(
                    route = DriverDestination.PricingTemplateDetail.route,
                    arguments = listOf(
                        navArgument(DriverDestination.PricingTemplateDetail.ARG_TEMPLATE_ID) { type = NavType.StringType },
                        navArgument(DriverDestination.PricingTemplateDetail.ARG_MODE) {
                            type = NavType.StringType
                            nullable = true
                        },
                    ),
                ) { entry ->
                    // Saving persists the template and goes back; deleting removes it and goes back.
                    PricingTemplateDetailEntry(
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        defaultPricingTemplate = defaultPricingTemplate,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        drawerState = drawerState,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    )(this, entry)
                }
                composable(DriverDestination.PricingEstimator.route) { entry ->
                    // Opened from order creation with a draft; the map city and coordinate are
                    // the driver's own (account city, last good fix).
                    PricingEstimatorDestination(
                        navController = navController,
                        currentMapCityName = driverAccount.value.cityName.ifBlank { null },
                        currentMapCoordinate = lastSuccessfulDriverCoordinate.value,
                        pricingTemplate = pricingTemplate,
                        pricingTemplates = pricingTemplates,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        activeOrder = activeOrder,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    )(this, entry)
                }
                composable(DriverDestination.FeedbackRecords.route) { entry ->
                    FeedbackHistoryRouteScreen(
                        backStackEntry = entry,
                        feedbackRouteUiState = DriverFeedbackRouteUiState(
                            submitting = supportFeedbackSubmitting.value,
                            loading = supportFeedbackLoading.value,
                            feedbackMessage = supportFeedbackMessage.value,
                            feedbackIsError = supportFeedbackIsError.value,
                        ),
                        driverAccount = driverAccount,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        supportFeedbackLoading = supportFeedbackLoading,
                        supportFeedbackRecords = supportFeedbackRecords,
                    )
                }
                composable(
                    route = DriverDestination.MessageDetail.route,
                    arguments = listOf(navArgument(DriverDestination.MessageDetail.ARG_ANNOUNCEMENT_ID) { type = NavType.StringType }),
                ) { entry ->
                    // The detail loads in full when it opens (a notice is then read).
                    AnnouncementDetailComposable(
                        environment = environment,
                        announcements = announcements,
                        driverAccount = driverAccount,
                        backendRepository = backendRepository,
                        announcementNoticeUnreadCount = announcementNoticeUnreadCount,
                    )(this, entry)
                }
                composable(DriverDestination.TeamMembers.route) {
                    TeamMembersRouteComposable(
                        teamRouteUiState = DriverTeamRouteUiState(
                            feedbackMessage = teamFeedbackMessage.value,
                            feedbackIsError = teamFeedbackIsError.value,
                        ),
                        driverAccount = driverAccount,
                        teamOverview = teamOverview,
                        teamMembers = teamMembers,
                        teamFeedbackMessage = teamFeedbackMessage,
                        teamFeedbackIsError = teamFeedbackIsError,
                        drawerScope = drawerScope,
                        backendRepository = backendRepository,
                        environment = environment,
                        pendingTeamMembers = pendingTeamMembers,
                        teamRanking = teamRanking,
                        workbenchTeamLocations = workbenchTeamLocations,
                        activeOrder = activeOrder,
                        isListening = isListening,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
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
                    )(this, it)
                }
                composable(DriverDestination.TeamPending.route) {
                    ThwDriverTeamRouteContent(
                        teamRouteUiState = DriverTeamRouteUiState(
                            feedbackMessage = teamFeedbackMessage.value,
                            feedbackIsError = teamFeedbackIsError.value,
                        ),
                        pendingTeamMembers = pendingTeamMembers,
                        teamFeedbackMessage = teamFeedbackMessage,
                        teamFeedbackIsError = teamFeedbackIsError,
                        drawerScope = drawerScope,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        environment = environment,
                        teamOverview = teamOverview,
                        teamMembers = teamMembers,
                        teamRanking = teamRanking,
                        workbenchTeamLocations = workbenchTeamLocations,
                        activeOrder = activeOrder,
                        isListening = isListening,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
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
                    )(this, it)
                }
                composable(DriverDestination.TeamPerformance.route) {
                    TeamPerformanceContent(teamOverview = teamOverview, teamMembers = teamMembers).invoke(this, it)
                }
                composable(DriverDestination.TeamRanking.route) {
                    TeamRankingRouteLambda(teamOverview = teamOverview, teamRanking = teamRanking)(this, it)
                }
                composable(DriverDestination.GrabHall.route) { entry ->
                    LaunchedEffect(Unit) { refreshHall() }
                    GrabHallRouteContent(
                        hasPendingWechatCreateOrder = pendingWechatCreateSession.value != null,
                        driverAccount = driverAccount,
                        hallOrders = hallOrders,
                        activeOrder = activeOrder,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                        environment = environment,
                        backendRepository = backendRepository,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        promptSoundPlayer = promptSoundPlayer,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        flowFeedbackNotice = flowFeedbackNotice,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        context = context,
                        backendMapConfig = backendMapConfig,
                        isOnDuty = isOnDuty,
                        workbenchDutyClockId = workbenchDutyClockId,
                        isListening = isListening,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        settlementRepairTasks = settlementRepairTasks,
                        archivedOrders = archivedOrders,
                        journeyProofs = journeyProofs,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                    )(this, entry)
                }
                composable(
                    route = DriverDestination.GrabHallDetail.route,
                    // The detail reads the id as a number.
                    arguments = listOf(navArgument(DriverDestination.GrabHallDetail.ARG_SEND_ORDER_ID) { type = NavType.LongType }),
                ) { entry ->
                    ThwDriverAppGrabHallDetailContent(
                        hasPendingWechatCreateOrder = pendingWechatCreateSession.value != null,
                        hallOrders = hallOrders,
                        activeOrder = activeOrder,
                        driverAccount = driverAccount,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        promptSoundPlayer = promptSoundPlayer,
                        navController = navController,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        context = context,
                        backendMapConfig = backendMapConfig,
                        isOnDuty = isOnDuty,
                        workbenchDutyClockId = workbenchDutyClockId,
                        isListening = isListening,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        settlementRepairTasks = settlementRepairTasks,
                        archivedOrders = archivedOrders,
                        journeyProofs = journeyProofs,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                    )(this, entry)
                }
                composable(DriverDestination.DispatchCenter.route) { entry ->
                    // Entering loads both tabs; a new status filter reloads "mine" itself.
                    LaunchedEffect(Unit) { refreshDispatch() }
                    DispatchCenterRouteDestination(
                        hasPendingWechatCreateOrder = pendingWechatCreateSession.value != null,
                        dispatchCenterInitialTabName = dispatchCenterInitialTabName,
                        driverAccount = driverAccount,
                        teamOverview = teamOverview,
                        assignedDispatchOrders = assignedDispatchOrders,
                        myDispatchOrders = myDispatchOrders,
                        myDispatchStatusFilter = myDispatchStatusFilter,
                        dispatchCenterEntryToken = dispatchCenterEntryToken,
                        activeOrder = activeOrder,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                        environment = environment,
                        backendRepository = backendRepository,
                        promptSoundPlayer = promptSoundPlayer,
                        localNotifier = localNotifier,
                        surfacedDispatchOrderId = surfacedDispatchOrderId,
                        incomingAssignedDispatch = incomingAssignedDispatch,
                        isListening = isListening,
                        operationSettings = operationSettings,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        flowFeedbackNotice = flowFeedbackNotice,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        context = context,
                        backendMapConfig = backendMapConfig,
                        isOnDuty = isOnDuty,
                        workbenchDutyClockId = workbenchDutyClockId,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                    )(this, entry)
                }
                composable(
                    route = DriverDestination.DispatchDetail.route,
                    arguments = listOf(
                        // The detail reads the id as a number.
                        navArgument(DriverDestination.DispatchDetail.ARG_SEND_ORDER_ID) { type = NavType.LongType },
                        navArgument(DriverDestination.DispatchDetail.ARG_SOURCE) { type = NavType.StringType },
                    ),
                ) { entry ->
                    DispatchDetailComposable(
                        hasPendingWechatCreateOrder = pendingWechatCreateSession.value != null,
                        assignedDispatchOrders = assignedDispatchOrders,
                        myDispatchOrders = myDispatchOrders,
                        activeOrder = activeOrder,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        promptSoundPlayer = promptSoundPlayer,
                        localNotifier = localNotifier,
                        driverAccount = driverAccount,
                        surfacedDispatchOrderId = surfacedDispatchOrderId,
                        incomingAssignedDispatch = incomingAssignedDispatch,
                        isListening = isListening,
                        operationSettings = operationSettings,
                        myDispatchStatusFilter = myDispatchStatusFilter,
                        navController = navController,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        context = context,
                        backendMapConfig = backendMapConfig,
                        isOnDuty = isOnDuty,
                        workbenchDutyClockId = workbenchDutyClockId,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        drawerState = drawerState,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    )(this, entry)
                }
                composable(DriverDestination.CreateOrder.route) { entry ->
                    // The create page is its route piece: it builds the three submit handlers
                    // (own order, WeChat QR order, team dispatch) over these holders.
                    CreateOrderRouteDestination(
                        driverAccount = driverAccount,
                        pricingTemplate = pricingTemplate,
                        pricingTemplates = pricingTemplates,
                        operationSettings = operationSettings,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        createOrderEntryLocationSnapshot = createOrderEntryLocationSnapshot,
                        lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                        lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                        recordingPermissionGranted = recordingPermissionGranted,
                        teamOverview = teamOverview,
                        teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                        teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                        dispatchNearbyDrivers = dispatchNearbyDrivers,
                        dispatchDriversLoading = dispatchDriversLoading,
                        createOrderSubmitting = createOrderSubmitting,
                        serviceLocationPermissionGranted = serviceLocationPermissionGranted,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        activeOrder = activeOrder,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                        environment = environment,
                        backendRepository = backendRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        flowFeedbackNotice = flowFeedbackNotice,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        defaultPricingTemplate = defaultPricingTemplate,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                        promptSoundPlayer = promptSoundPlayer,
                        localOrderSyncRepository = localOrderSyncRepository,
                        isListening = isListening,
                        isOnDuty = isOnDuty,
                        workbenchDutyClockId = workbenchDutyClockId,
                        context = context,
                        backendMapConfig = backendMapConfig,
                        shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        localNotifier = localNotifier,
                        localOrderSyncTasks = localOrderSyncTasks,
                        archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.orderNo },
                        archivedSettlementSnapshots = archivedSettlementSnapshots,
                        settlementRepairTasks = settlementRepairTasks,
                        archivedOrders = archivedOrders,
                        journeyProofs = journeyProofs,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        shouldAutoResumeService = shouldAutoResumeService,
                        loggedRestoredOrderNo = loggedRestoredOrderNo,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                        wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                        wechatCreateCancelling = wechatCreateCancelling,
                        myDispatchStatusFilter = myDispatchStatusFilter,
                        myDispatchOrders = myDispatchOrders,
                        dispatchCenterInitialTabName = dispatchCenterInitialTabName,
                        dispatchCenterEntryToken = dispatchCenterEntryToken,
                        walletFeedbackMessage = walletFeedbackMessage,
                        onNavigateTeamCenter = teamCenterNavigation,
                    )(this, entry)
                }
                composable(DriverDestination.CreateOrderWechatPending.route) { entry ->
                    // While the waiting page is open, the backend is asked whether the customer
                    // has confirmed the order.
                    val pendingSession = pendingWechatCreateSession.value
                    LaunchedEffect(pendingSession) {
                        if (pendingSession == null) return@LaunchedEffect
                        pollPendingWechatCreateOrder(
                            session = pendingSession,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            pendingWechatCreateSession = pendingWechatCreateSession,
                            wechatCreatePolling = wechatCreatePolling,
                            wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                            operationSettings = operationSettings,
                            promptSoundPlayer = promptSoundPlayer,
                            syncRepository = syncRepository,
                            syncQueue = syncQueue,
                            navController = navController,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                        )
                    }
                    WechatPendingRouteEntry(
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        wechatCreatePolling = wechatCreatePolling,
                        wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                        wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                        wechatCreateCancelling = wechatCreateCancelling,
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        activeOrder = activeOrder,
                        shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        flowFeedbackNotice = flowFeedbackNotice,
                        navController = navController,
                        drawerState = drawerState,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    ).Content(animatedContentScope = this, backStackEntry = entry)
                }
                composable(DriverDestination.Service.route) {
                    val order = activeOrder.value
                    if (order == null) {
                        DriverTransientRouteRecoveryContent(
                            title = "暂无服务中的订单",
                            message = "当前没有进行中的订单，请回到工作台接单或创建订单。",
                        )
                    } else {
                        // While the service page runs, every fix the location tracker publishes
                        // goes through the service meter.
                        LaunchedEffect(order.orderNo) {
                            DriverLocationSnapshotBus.snapshots.collect(
                                ServiceTrackingCollector(
                                    serviceRouteTrackFilter = serviceRouteTrackFilter,
                                    environment = environment,
                                    drawerScope = drawerScope,
                                    syncRepository = syncRepository,
                                    serviceLocationSnapshotState = serviceLocationSnapshot,
                                    lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshot,
                                    lastResolvedLocationSnapshotState = lastResolvedLocationSnapshot,
                                    lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                                    lastSuccessfulDriverCityNameState = lastSuccessfulDriverCityName,
                                    latestActiveOrderState = latestActiveOrder,
                                    activeOrderState = activeOrder,
                                    serviceAutoMeterState = serviceAutoMeterState,
                                    serviceRouteTrackFilterOrderNoState = serviceRouteTrackFilterOrderNo,
                                    lastTrackUploadEpochMillisState = lastTrackUploadEpochMillis,
                                    backendRepository = backendRepository,
                                    runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                    driverAccountState = driverAccount,
                                    localNotifier = localNotifier,
                                    runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                    latestServiceTrackingEnabledState = latestServiceTrackingEnabled,
                                    serviceTrackPointCountState = serviceTrackPointCount,
                                    syncQueueState = syncQueue,
                                ),
                            )
                        }
                        val openSettlement = SettlementEntryAction(
                            currentDestination = currentDestination,
                            drawerScope = drawerScope,
                            settlementEntrySubmitting = settlementEntrySubmitting,
                            activeOrder = activeOrder,
                            navController = navController,
                            promptSoundPlayer = promptSoundPlayer,
                            context = context,
                            defaultPricingTemplates = defaultPricingTemplates,
                            defaultOperationSettings = defaultOperationSettings,
                            driverAccount = driverAccount,
                            serviceAutoMeterState = serviceAutoMeterState,
                            serviceTrackPointCount = serviceTrackPointCount,
                            serviceRouteTrackFilter = serviceRouteTrackFilter,
                            serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
                            serviceLocationSnapshot = serviceLocationSnapshot,
                            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                            syncRepository = syncRepository,
                            syncQueue = syncQueue,
                            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                            localNotifier = localNotifier,
                            runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            flowFeedbackNotice = flowFeedbackNotice,
                            serviceSimulationProgressState = serviceSimulationProgressState,
                            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                            operationSettings = operationSettings,
                        )
                        DriverActiveServiceRouteContent(
                            activeOrder = order,
                            uiState = buildDriverServiceRouteUiState(
                                activeOrder = order,
                                environment = environment,
                                syncQueue = syncQueue.value,
                                runtimeSyncRepairTaskCount = runtimeSyncRepairTasks.value.count { it.orderNo == order.orderNo },
                                locationSnapshot = serviceLocationSnapshot.value
                                    ?: DriverLocationSnapshot(status = DriverLocationStatus.Idle),
                                serviceAutoMeterState = serviceAutoMeterState.value,
                                recordingState = recordingState.value,
                                serviceTrackPointCount = serviceAutoMeterState.value.routeCoordinates.size,
                                journeyProofs = journeyProofs.value,
                                isUploadingJourneyProof = isUploadingJourneyProof.value,
                                journeyProofStatusMessage = journeyProofStatusMessage.value,
                                currentDriverCoordinate = lastSuccessfulDriverCoordinate.value,
                                serviceStartSubmitting = serviceStartSubmitting.value,
                                settlementEntrySubmitting = settlementEntrySubmitting.value,
                            ),
                            serviceAutoMeterState = serviceAutoMeterState.value,
                            serviceSimulationProgressState = serviceSimulationProgressState.value,
                            navigationVoiceEnabled = false,
                            simulationNavigationEnabled = serviceSimulationEnabled.value,
                            onAdjustDistance = DistanceCorrectionHandler(
                                drawerScope = drawerScope,
                                context = context,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                syncRepository = syncRepository,
                                syncQueue = syncQueue,
                            ),
                            onAdjustWaitingDuration = WaitingDurationAdjuster(
                                activeOrder = activeOrder,
                                syncRepository = syncRepository,
                                syncQueue = syncQueue,
                            ),
                            onCommitCorrectionGesture = ServiceCorrectionCommitHandler(
                                serviceCorrectionGestureLedger = serviceCorrectionGestureLedger,
                                drawerScope = drawerScope,
                                activeOrderState = activeOrder,
                                context = context,
                                serviceAutoMeterState = serviceAutoMeterState,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                            ),
                            onAddTemporaryCharge = TemporaryChargeAction(
                                activeOrder = activeOrder,
                                syncRepository = syncRepository,
                                syncQueue = syncQueue,
                            ),
                            onToggleWeatherSurcharge = WeatherSurchargeToggleAction(
                                activeOrderState = activeOrder,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                            ),
                            onToggleParkingFee = ParkingFeeToggleAction(
                                activeOrderState = activeOrder,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                            ),
                            // The order's events go out first, then the finished orders, recordings and
                            // repairs still waiting.
                            onSyncNow = DriverSyncFlushAction(
                                syncRepository = syncRepository,
                                drawerScope = drawerScope,
                                activeOrderState = activeOrder,
                                operationSettingsState = operationSettings,
                                syncQueueState = syncQueue,
                                audioUploadRepository = audioUploadRepository,
                                completedOrderUploadRepository = completedOrderUploadRepository,
                                completedOrderUploadQueueState = completedOrderUploadQueue,
                                audioUploadQueueState = audioUploadQueue,
                                localOrderSyncRepository = localOrderSyncRepository,
                                driverAccountState = driverAccount,
                                localOrderSyncTasksState = localOrderSyncTasks,
                                environment = environment,
                                backendRepository = backendRepository,
                                archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                                serviceAutoMeterStateState = serviceAutoMeterState,
                                serviceLocationSnapshotState = serviceLocationSnapshot,
                                lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                                context = context,
                                backendMapConfigState = backendMapConfig,
                                journeyProofsState = journeyProofs,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                                journeyProofStatusMessageState = journeyProofStatusMessage,
                                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                localNotifier = localNotifier,
                                runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                archivedOrdersState = archivedOrders,
                                settlementRepairRepository = settlementRepairRepository,
                                settlementRepairTasksState = settlementRepairTasks,
                            ),
                            onLocationPermissionChanged = ServiceLocationPermissionHandler(serviceLocationPermissionGranted),
                            onRecordingPermissionChanged = RecordingPermissionHandler(
                                recordingPermissionGrantedState = recordingPermissionGranted,
                                recordingStateState = recordingState,
                            ),
                            onArriveAtPickup = ArriveAtPickupAction(
                                promptSoundPlayer = promptSoundPlayer,
                                environment = environment,
                                drawerScope = drawerScope,
                                serviceAutoMeterState = serviceAutoMeterState,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrderState = activeOrder,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                                operationSettingsState = operationSettings,
                                driverAccountState = driverAccount,
                                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                localNotifier = localNotifier,
                                runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                backendRepository = backendRepository,
                            ),
                            onStartWaiting = StartWaitingAction(
                                promptSoundPlayer = promptSoundPlayer,
                                serviceAutoMeterState = serviceAutoMeterState,
                                serviceSimulationProgressState = serviceSimulationProgressState,
                                activeOrderState = activeOrder,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                                operationSettingsState = operationSettings,
                            ),
                            onStopWaiting = StopWaitingAction(
                                promptSoundPlayer = promptSoundPlayer,
                                serviceAutoMeterState = serviceAutoMeterState,
                                serviceSimulationProgressState = serviceSimulationProgressState,
                                activeOrder = activeOrder,
                                syncRepository = syncRepository,
                                syncQueue = syncQueue,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                operationSettings = operationSettings,
                            ),
                            onStartService = {
                                val current = activeOrder.value
                                if (current?.phase == ActiveServicePhase.InService) {
                                    openSettlement()
                                } else if (current != null && !serviceStartSubmitting.value) {
                                    serviceStartSubmitting.value = true
                                    drawerScope.launch {
                                        submitServiceStart(
                                            orderBeforeStart = current,
                                            promptSoundPlayer = promptSoundPlayer,
                                            environment = environment,
                                            context = context,
                                            recordingStorage = recordingStorage,
                                            recordingState = recordingState,
                                            flowFeedbackNotice = flowFeedbackNotice,
                                            currentDestination = currentDestination,
                                            diagnosticsRepository = diagnosticsRepository,
                                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                            activeOrder = activeOrder,
                                            serviceAutoMeterState = serviceAutoMeterState,
                                            diagnosticEvents = diagnosticEvents,
                                            crashRecords = crashRecords,
                                            recordingPermissionGranted = recordingPermissionGranted,
                                            serviceLocationSnapshot = serviceLocationSnapshot,
                                            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                                            serviceRouteTrackFilter = serviceRouteTrackFilter,
                                            serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
                                            serviceSimulationProgressState = serviceSimulationProgressState,
                                            syncRepository = syncRepository,
                                            syncQueue = syncQueue,
                                            operationSettings = operationSettings,
                                            driverAccount = driverAccount,
                                            runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                            localNotifier = localNotifier,
                                            runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                                            backendRepository = backendRepository,
                                            serviceStartSubmitting = serviceStartSubmitting,
                                        )
                                    }
                                }
                            },
                            onChangeDestination = ServiceDestinationUpdateHandler(
                                drawerScope = drawerScope,
                                navController = navController,
                                environment = environment,
                                activeOrder = activeOrder,
                                syncRepository = syncRepository,
                                syncQueue = syncQueue,
                                driverAccount = driverAccount,
                                backendRepository = backendRepository,
                                flowFeedbackNotice = flowFeedbackNotice,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                serviceAutoMeterState = serviceAutoMeterState,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                serviceMapOpenRequestToken = serviceMapOpenRequestToken,
                            ),
                            onOpenDestinationSearch = NavigateToServiceSearch(navController),
                            openMapRequestToken = serviceMapOpenRequestToken.value,
                            onToggleSimulationNavigation = ResetServiceSimulation(
                                serviceSimulationEnabled = serviceSimulationEnabled,
                                serviceSimulationProgressState = serviceSimulationProgressState,
                            ),
                            onSimulatedNavigationLocationUpdate = ServiceTrackingUpdater(
                                serviceSimulationEnabled = serviceSimulationEnabled,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                serviceLocationSnapshot = serviceLocationSnapshot,
                                serviceRouteTrackFilter = serviceRouteTrackFilter,
                                environment = environment,
                                drawerScope = drawerScope,
                                syncRepository = syncRepository,
                                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                                lastResolvedLocationSnapshot = lastResolvedLocationSnapshot,
                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                lastSuccessfulDriverCityName = lastSuccessfulDriverCityName,
                                latestActiveOrder = latestActiveOrder,
                                serviceRouteTrackFilterOrderNo = serviceRouteTrackFilterOrderNo,
                                lastTrackUploadEpochMillis = lastTrackUploadEpochMillis,
                                backendRepository = backendRepository,
                                runtimeSyncRepairRepository = runtimeSyncRepairRepository,
                                driverAccount = driverAccount,
                                localNotifier = localNotifier,
                                runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                                latestServiceTrackingEnabled = latestServiceTrackingEnabled,
                                serviceTrackPointCount = serviceTrackPointCount,
                                syncQueue = syncQueue,
                                serviceSimulationProgressState = serviceSimulationProgressState,
                            ),
                            onSimulatedNavigationProgressUpdate = ServiceSimulationProgressTracker(
                                activeOrder = activeOrder,
                                serviceSimulationEnabled = serviceSimulationEnabled,
                                serviceSimulationProgressState = serviceSimulationProgressState,
                            ),
                            onUploadJourneyProof = JourneyProofUploadLauncher(
                                drawerScope = drawerScope,
                                isUploadingJourneyProof = isUploadingJourneyProof,
                                environment = environment,
                                activeOrder = activeOrder,
                                serviceLocationSnapshot = serviceLocationSnapshot,
                                serviceAutoMeterState = serviceAutoMeterState,
                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                journeyProofStatusMessage = journeyProofStatusMessage,
                                journeyProofs = journeyProofs,
                                driverAccount = driverAccount,
                                context = context,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                backendRepository = backendRepository,
                            ),
                            onUploadLegacyJourneyProofPackage = JourneyProofUploadHandler(
                                drawerScope = drawerScope,
                                isUploadingJourneyProofState = isUploadingJourneyProof,
                                environment = environment,
                                backendRepository = backendRepository,
                                activeOrderState = activeOrder,
                                serviceLocationSnapshotState = serviceLocationSnapshot,
                                serviceAutoMeterStateState = serviceAutoMeterState,
                                lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                                journeyProofStatusMessageState = journeyProofStatusMessage,
                                journeyProofsState = journeyProofs,
                                driverAccountState = driverAccount,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                diagnosticEventsState = diagnosticEvents,
                                crashRecordsState = crashRecords,
                            ),
                            onNavigateSettlement = openSettlement,
                        )
                    }
                }
                composable(DriverDestination.CorrectionSettings.route) { entry ->
                    DriverCorrectionSettingsEntry(
                        backStackEntry = entry,
                        operationSettings = operationSettings,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        activeOrder = activeOrder,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                    )
                }
                composable(DriverDestination.ServiceDestinationSearch.route) { entry ->
                    ServiceDestinationRouteContent(
                        activeOrder = activeOrder,
                        serviceLocationSnapshot = serviceLocationSnapshot,
                        lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                        serviceAutoMeterState = serviceAutoMeterState,
                        lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                        drawerState = drawerState,
                        drawerScope = drawerScope,
                        currentDestination = currentDestination,
                        navController = navController,
                        selectedOrderItem = selectedOrderItem,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        settlementSubmitting = settlementSubmitting,
                        settlementFeesStepVisible = settlementFeesStepVisible,
                        settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                        settlementEntrySubmitting = settlementEntrySubmitting,
                        settlementReturningHome = settlementReturningHome,
                        workbenchMapInstanceKey = workbenchMapInstanceKey,
                        drawerReturnRoute = drawerReturnRoute,
                        environment = environment,
                        syncRepository = syncRepository,
                        syncQueue = syncQueue,
                        driverAccount = driverAccount,
                        backendRepository = backendRepository,
                        flowFeedbackNotice = flowFeedbackNotice,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                        serviceMapOpenRequestToken = serviceMapOpenRequestToken,
                    )(this, entry)
                }
                composable(DriverDestination.Settlement.route) {
                    val order = activeOrder.value
                    if (order == null) {
                        if (settlementReturningHome.value) {
                            DriverSettlementReturningHomeRouteContent()
                        } else {
                            DriverTransientRouteRecoveryContent(
                                title = "暂无待结算的订单",
                                message = "当前没有进行中的订单，已结算的订单可在订单列表中查看。",
                            )
                        }
                    } else {
                        DriverSettlementRouteContent(
                            activeOrder = order,
                            serviceAutoMeterState = serviceAutoMeterState.value,
                            serviceSimulationProgressState = serviceSimulationProgressState.value,
                            journeyProofs = journeyProofs.value,
                            wechatCollectionQrUrl = driverAccount.value.wechatCollectionQrUrl,
                            alipayCollectionQrUrl = driverAccount.value.alipayCollectionQrUrl,
                            settlementSubmitting = settlementSubmitting.value,
                            backToCollectionRequestToken = settlementBackToCollectionRequestToken.intValue,
                            onBack = ResumeSettlementAndNavigateBack(
                                activeOrder = activeOrder,
                                drawerState = drawerState,
                                drawerScope = drawerScope,
                                currentDestination = currentDestination,
                                navController = navController,
                                selectedOrderItem = selectedOrderItem,
                                selectedOrderDetail = selectedOrderDetail,
                                selectedOrderTrack = selectedOrderTrack,
                                settlementSubmitting = settlementSubmitting,
                                settlementFeesStepVisible = settlementFeesStepVisible,
                                settlementBackToCollectionRequestToken = settlementBackToCollectionRequestToken,
                                settlementEntrySubmitting = settlementEntrySubmitting,
                                settlementReturningHome = settlementReturningHome,
                                workbenchMapInstanceKey = workbenchMapInstanceKey,
                                drawerReturnRoute = drawerReturnRoute,
                            ),
                            onSettlementFeesStepVisibleChange = SettlementFeesStepVisibilityHandler(settlementFeesStepVisible),
                            onNavigateCollectionQrSetup = { openDestination(DriverDestination.Profile) },
                            onOpenTrackDetail = { },
                            onAddTemporaryCharge = ActiveOrderLabelUpdate(
                                activeOrderState = activeOrder,
                                syncRepository = syncRepository,
                                syncQueueState = syncQueue,
                            ),
                            onConfirmSettlement = { collectionMethod, collectionQrChannel ->
                                if (!settlementSubmitting.value) {
                                    settlementSubmitting.value = true
                                    drawerScope.launch {
                                        val account = driverAccount.value
                                        val result = submitDriverSettlementFlow(
                                            canUseAuthenticatedBackend = canUseAuthenticatedBackend(environment, account),
                                            driverId = account.driverId,
                                            currentOrder = order,
                                            collectionMethod = collectionMethod,
                                            collectionQrChannel = collectionQrChannel,
                                            resolveSettlementLocation = SettlementLocationResolver(
                                                serviceAutoMeterState = serviceAutoMeterState,
                                                serviceLocationSnapshot = serviceLocationSnapshot,
                                                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                            ),
                                            // The recording ends with the order; its last saved
                                            // file goes with the settlement.
                                            stopRecordingAndResolveLatestFileName = RecordingFileNameResolver(
                                                context = context,
                                                recordingStorage = recordingStorage,
                                            ),
                                            ensureBackendOrder = SettlementBackendOrderPreparer(
                                                serviceAutoMeterState = serviceAutoMeterState,
                                                environment = environment,
                                                backendRepository = backendRepository,
                                                driverAccount = driverAccount,
                                                serviceLocationSnapshot = serviceLocationSnapshot,
                                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                                context = context,
                                                backendMapConfig = backendMapConfig,
                                            ),
                                            attemptSettlementRepair = SettlementRepairAttempt(
                                                environment = environment,
                                                backendRepository = backendRepository,
                                                driverAccount = driverAccount,
                                                serviceLocationSnapshot = serviceLocationSnapshot,
                                                serviceAutoMeterState = serviceAutoMeterState,
                                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                                context = context,
                                                activeOrder = activeOrder,
                                                archivedSettlementSnapshots = archivedSettlementSnapshots,
                                                backendMapConfig = backendMapConfig,
                                                archivedOrders = archivedOrders,
                                            ),
                                        )
                                        // The settled order is kept as its snapshot and its row in
                                        // the order history (completed, at the fare settled); the
                                        // order in service is cleared and the driver goes back to
                                        // the workbench.
                                        val settled = result.resolvedOrder
                                        // The meter as the settlement left it: the settled order's
                                        // archive carries its track.
                                        val settledMeterState = serviceAutoMeterState.value
                                        applyLocalSettlementArchive(
                                            serviceAutoMeterState = serviceAutoMeterState,
                                            archivedSettlementSnapshots = archivedSettlementSnapshots,
                                            archivedOrders = archivedOrders,
                                            journeyProofs = journeyProofs,
                                            recentlySettledOrderNo = recentlySettledOrderNo,
                                            settledOrder = settled,
                                            endedAtEpochMillis = result.endedAtEpochMillis,
                                            collectionMethod = collectionMethod,
                                            collectionQrChannel = collectionQrChannel,
                                            recordingFileName = result.recordingFileName,
                                            routeCoordinates = settledMeterState.routeCoordinates,
                                        )
                                        settlementReturningHome.value = true
                                        activeOrder.value = null
                                        syncQueue.value = syncRepository.clearOrderEvents(settled.orderNo)
                                        if (!isListening.value) {
                                            stopLocationKeepAlive(locationTracker = locationTracker, context = context, reason = "order_settled")
                                        }
                                        settlementSubmitting.value = false
                                        when (val outcome = result.backendOutcome) {
                                            is DriverSettlementBackendOutcome.LocalOnly ->
                                                showFeedback(DriverActionFeedback(outcome.feedbackMessage, isError = false))
                                            // finishSettledOrder tries the unfinished record once
                                            // more and keeps it in the repair queue for the orders page.
                                            is DriverSettlementBackendOutcome.Pending ->
                                                showFeedback(DriverActionFeedback(outcome.feedbackMessage, isError = true))
                                            else -> showFeedback(DriverActionFeedback("订单已完成结算", isError = false))
                                        }
                                        navController.navigate(DriverDestination.Workbench.route) {
                                            popUpTo(DriverDestination.Workbench.route) { inclusive = true }
                                        }
                                        settlementReturningHome.value = false
                                        // The rest of the settled order's job: its sync events, the
                                        // archive and recording uploads, listening again if it was
                                        // on, and the orders refreshed. The resume asked for when
                                        // the order was taken applies to this settlement only.
                                        val shouldResumeListening = shouldAutoResumeListeningAfterSettlement.value
                                        shouldAutoResumeListeningAfterSettlement.value = false
                                        finishSettledOrder(
                                            context = context,
                                            audioUploadRepository = audioUploadRepository,
                                            settlementRepairRepository = settlementRepairRepository,
                                            backendOutcome = result.backendOutcome,
                                            recordingStorage = recordingStorage,
                                            syncRepository = syncRepository,
                                            completedOrderUploadRepository = completedOrderUploadRepository,
                                            localOrderSyncRepository = localOrderSyncRepository,
                                            normalizedRecordingState = recordingStorage.restore(),
                                            canUseAuthenticatedBackend = canUseAuthenticatedBackend(environment, account),
                                            settlementRouteCoordinates = settledMeterState.settlementRouteCoordinates(),
                                            settlementIgnoredPointCount = settledMeterState.ignoredPointCount,
                                            settlementMeterState = settledMeterState,
                                            confirmedSettlementOrder = Ref.ObjectRef<ActiveServiceOrder>().apply { element = settled },
                                            settlementResult = result,
                                            collectionMethod = collectionMethod,
                                            collectionQrChannel = collectionQrChannel,
                                            shouldResumeListening = shouldResumeListening,
                                            localNotifier = localNotifier,
                                            environment = environment,
                                            backendRepository = backendRepository,
                                            serviceLocationSnapshotState = serviceLocationSnapshot,
                                            lastResolvedLocationSnapshotState = lastResolvedLocationSnapshot,
                                            lastSuccessfulLocationSnapshotState = lastSuccessfulLocationSnapshot,
                                            serviceAutoMeterStateState = serviceAutoMeterState,
                                            lastSuccessfulDriverCoordinateState = lastSuccessfulDriverCoordinate,
                                            activeOrderState = activeOrder,
                                            archivedSettlementSnapshotsState = archivedSettlementSnapshots,
                                            backendMapConfigState = backendMapConfig,
                                            archivedOrdersState = archivedOrders,
                                            syncQueueState = syncQueue,
                                            localOrderSyncTasksState = localOrderSyncTasks,
                                            currentDestination = currentDestination,
                                            diagnosticsRepository = diagnosticsRepository,
                                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                            diagnosticEventsState = diagnosticEvents,
                                            crashRecordsState = crashRecords,
                                            completedOrderUploadQueueState = completedOrderUploadQueue,
                                            audioUploadQueueState = audioUploadQueue,
                                            completedOrderAudioBurstRequestState = completedOrderAudioBurstRequest,
                                            promptSoundPlayer = promptSoundPlayer,
                                            isOnDutyState = isOnDuty,
                                            workbenchDutyClockIdState = workbenchDutyClockId,
                                            flowFeedbackNoticeState = flowFeedbackNotice,
                                            isListeningState = isListening,
                                            operationSettingsState = operationSettings,
                                            workbenchNearbyDriversState = workbenchNearbyDrivers,
                                            workbenchTeamLocationsState = workbenchTeamLocations,
                                            teamOverviewState = teamOverview,
                                            onlineStartedAtEpochMillisState = onlineStartedAtEpochMillis,
                                            onlineAccumulatedTodayMillisState = onlineAccumulatedTodayMillis,
                                            onlineAccumulatedDayKeyState = onlineAccumulatedDayKey,
                                            remoteKickoutHandledState = remoteKickoutHandled,
                                            defaultPricingTemplates = defaultPricingTemplates,
                                            defaultPricingTemplate = defaultPricingTemplate,
                                            defaultOperationSettings = defaultOperationSettings,
                                            signedOutSurfaceSeed = signedOutSurfaceSeed,
                                            locationTracker = locationTracker,
                                            drawerScope = drawerScope,
                                            dispatchNearbyDriversState = dispatchNearbyDrivers,
                                            incomingAssignedDispatchState = incomingAssignedDispatch,
                                            loginAgreementCheckedState = loginAgreementChecked,
                                            pricingTemplatesState = pricingTemplates,
                                            pricingTemplateState = pricingTemplate,
                                            hydratedSessionKeyState = hydratedSessionKey,
                                            failedHydrationSessionKeyState = failedHydrationSessionKey,
                                            forceNavigateWorkbenchOnAuthState = forceNavigateWorkbenchOnAuth,
                                            loginMessageState = loginMessage,
                                            loginMessageIsErrorState = loginMessageIsError,
                                            pendingLoginSmsPhoneState = pendingLoginSmsPhone,
                                            pendingLoginSmsCodeState = pendingLoginSmsCode,
                                            memberPackagesState = memberPackages,
                                            walletWithdrawalRecordsState = walletWithdrawalRecords,
                                            walletDeductionRecordsState = walletDeductionRecords,
                                            workbenchPromoteBannerState = workbenchPromoteBanner,
                                            promotionCodeState = promotionCode,
                                            inviteCampaignState = inviteCampaign,
                                            promoteBonusRulesState = promoteBonusRules,
                                            promoteRuleTextState = promoteRuleText,
                                            promoteBonusDetailsState = promoteBonusDetails,
                                            closedAgentContextState = closedAgentContext,
                                            closedAgentMembersState = closedAgentMembers,
                                            agentCenterLoadingState = agentCenterLoading,
                                            closedAgentSubmittingState = closedAgentSubmitting,
                                            closedAgentPolicyDialogVisibleState = closedAgentPolicyDialogVisible,
                                            agentShareSubmittingState = agentShareSubmitting,
                                            agentShareAwaitingConfirmationState = agentShareAwaitingConfirmation,
                                            agentFeedbackMessageState = agentFeedbackMessage,
                                            agentFeedbackIsErrorState = agentFeedbackIsError,
                                            dispatchDriversLoadingState = dispatchDriversLoading,
                                            hallOrdersState = hallOrders,
                                            announcementsState = announcements,
                                            announcementNoticeUnreadCountState = announcementNoticeUnreadCount,
                                            helpCategoriesState = helpCategories,
                                            helpQuestionsState = helpQuestions,
                                            learningResourcesState = learningResources,
                                            teamMembersState = teamMembers,
                                            pendingTeamMembersState = pendingTeamMembers,
                                            teamRankingState = teamRanking,
                                            assignedDispatchOrdersState = assignedDispatchOrders,
                                            myDispatchOrdersState = myDispatchOrders,
                                            surfacedDispatchOrderIdState = surfacedDispatchOrderId,
                                            walletFeedbackMessageState = walletFeedbackMessage,
                                            walletFeedbackIsErrorState = walletFeedbackIsError,
                                            walletRechargeSubmittingState = walletRechargeSubmitting,
                                            walletSubmittingState = walletSubmitting,
                                            membershipActivatingPackageIdState = membershipActivatingPackageId,
                                            teamFeedbackMessageState = teamFeedbackMessage,
                                            teamFeedbackIsErrorState = teamFeedbackIsError,
                                            securityFeedbackMessageState = securityFeedbackMessage,
                                            securityFeedbackIsErrorState = securityFeedbackIsError,
                                            securitySubmittingState = securitySubmitting,
                                            messageFeedbackMessageState = messageFeedbackMessage,
                                            messageFeedbackIsErrorState = messageFeedbackIsError,
                                            messageActionSubmittingState = messageActionSubmitting,
                                            settingsFeedbackMessageState = settingsFeedbackMessage,
                                            settingsFeedbackIsErrorState = settingsFeedbackIsError,
                                            settingsPhoneChangeSubmittingState = settingsPhoneChangeSubmitting,
                                            settingsAccountCancellationSubmittingState = settingsAccountCancellationSubmitting,
                                            settingsInsuranceTermsDocumentState = settingsInsuranceTermsDocument,
                                            walletInsuranceTermsDocumentState = walletInsuranceTermsDocument,
                                            walletInsuranceClaimDocumentState = walletInsuranceClaimDocument,
                                            walletPrivilegedInsuranceClaimDocumentState = walletPrivilegedInsuranceClaimDocument,
                                            supportFeedbackMessageState = supportFeedbackMessage,
                                            supportFeedbackIsErrorState = supportFeedbackIsError,
                                            supportFeedbackSubmittingState = supportFeedbackSubmitting,
                                            supportFeedbackLoadingState = supportFeedbackLoading,
                                            supportFeedbackRecordsState = supportFeedbackRecords,
                                            profileFeedbackMessageState = profileFeedbackMessage,
                                            profileFeedbackIsErrorState = profileFeedbackIsError,
                                            avatarUploadingState = avatarUploading,
                                            collectionQrUploadingState = collectionQrUploading,
                                            journeyProofsState = journeyProofs,
                                            isUploadingJourneyProofState = isUploadingJourneyProof,
                                            journeyProofStatusMessageState = journeyProofStatusMessage,
                                            settlementRepairTasksState = settlementRepairTasks,
                                            driverAccountState = driverAccount,
                                            runtimeSyncRepairTasksState = runtimeSyncRepairTasks,
                                            recoveredOrderNosState = recoveredOrderNos,
                                            pendingWechatBindStorage = pendingWechatBindStorage,
                                            pendingWechatShareStorage = pendingWechatShareStorage,
                                            recordingServiceRecoveryIssueState = recordingServiceRecoveryIssue,
                                            recordingStateState = recordingState,
                                            loggedRestoredOrderNoState = loggedRestoredOrderNo,
                                            pendingWechatCreateSessionState = pendingWechatCreateSession,
                                            pendingWechatBindingProfileState = pendingWechatBindingProfile,
                                            wechatCreatePollingState = wechatCreatePolling,
                                            wechatCreateLastCheckedLabelState = wechatCreateLastCheckedLabel,
                                            wechatCreateFeedbackMessageState = wechatCreateFeedbackMessage,
                                            wechatCreateCancellingState = wechatCreateCancelling,
                                            shouldAutoResumeWechatCreateState = shouldAutoResumeWechatCreate,
                                            serviceTrackPointCountState = serviceTrackPointCount,
                                            settlementReturningHomeState = settlementReturningHome,
                                            workbenchMapInstanceKeyState = workbenchMapInstanceKey,
                                            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshots.value.associateBy { it.activeOrderSnapshot.orderNo },
                                            shouldAutoResumeServiceState = shouldAutoResumeService,
                                            shouldAutoResumeListeningAfterSettlementState = shouldAutoResumeListeningAfterSettlement,
                                            selectedOrderItemState = selectedOrderItem,
                                            recentlySettledOrderNoState = recentlySettledOrderNo,
                                            selectedOrderDetailState = selectedOrderDetail,
                                            selectedOrderTrackState = selectedOrderTrack,
                                        )
                                    }
                                }
                            },
                        )
                    }
                }
                composable(DriverDestination.Diagnostics.route) { entry ->
                    DiagnosticsRouteScreen(
                        diagnosticEventsState = diagnosticEvents,
                        crashRecordsState = crashRecords,
                        diagnosticsRepository = diagnosticsRepository,
                    )(this, entry)
                }
            }

            // An order the team assigned while the app is open: taken at once, looked at in the
            // dispatch center, or turned down (the scaffold piece's dialog and actions).
            val pendingDispatch = incomingAssignedDispatch.value
            if (pendingDispatch != null) {
                IncomingDispatchDialog(
                    dispatch = pendingDispatch,
                    hasRunningOrder = activeOrder.value != null || pendingWechatCreateSession.value != null,
                    onDismiss = ClearIncomingAssignedDispatch(
                        incomingAssignedDispatch = incomingAssignedDispatch,
                    ),
                    onAccept = OpenAssignedDispatchCenter(
                        incomingAssignedDispatch = incomingAssignedDispatch,
                        navController = navController,
                        dispatchCenterInitialTabName = dispatchCenterInitialTabName,
                        dispatchCenterEntryToken = dispatchCenterEntryToken,
                    ),
                    onOpenDetail = OrderDispatchLauncher(
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        promptSoundPlayer = promptSoundPlayer,
                        navController = navController,
                        activeOrderState = activeOrder,
                        pendingWechatCreateSessionState = pendingWechatCreateSession,
                        flowFeedbackNoticeState = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        serviceAutoMeterStateState = serviceAutoMeterState,
                        diagnosticEventsState = diagnosticEvents,
                        crashRecordsState = crashRecords,
                        driverAccountState = driverAccount,
                        pricingTemplatesState = pricingTemplates,
                        pricingTemplateState = pricingTemplate,
                        operationSettingsState = operationSettings,
                        context = context,
                        backendMapConfigState = backendMapConfig,
                        isOnDutyState = isOnDuty,
                        workbenchDutyClockIdState = workbenchDutyClockId,
                        isListeningState = isListening,
                        shouldAutoResumeListeningAfterSettlementState = shouldAutoResumeListeningAfterSettlement,
                        incomingAssignedDispatchState = incomingAssignedDispatch,
                        syncRepository = syncRepository,
                        syncQueueState = syncQueue,
                        assignedDispatchOrdersState = assignedDispatchOrders,
                    ),
                    onReject = RefuseAssignedDispatchAction(
                        drawerScope = drawerScope,
                        environment = environment,
                        backendRepository = backendRepository,
                        driverAccount = driverAccount,
                        assignedDispatchOrders = assignedDispatchOrders,
                        incomingAssignedDispatch = incomingAssignedDispatch,
                    ),
                )
            }

            if (showCreateOrderLocationPermissionDialog.value) {
                // Creating an order starts from where the driver is, so without the location
                // permission the driver is sent to the app's settings page to grant it.
                AlertDialog(
                    onDismissRequest = CloseCreateOrderLocationDialogAction(showCreateOrderLocationPermissionDialog),
                    title = { Text("需要位置权限") },
                    text = { Text("创建订单需要获取当前位置作为上车点，请在系统设置中允许本应用使用位置信息。") },
                    confirmButton = { CreateOrderSettingsButton(
                        showCreateOrderLocationPermissionDialog = showCreateOrderLocationPermissionDialog,
                        context = context,
                        flowFeedbackNotice = flowFeedbackNotice,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
                    )() },
                    dismissButton = { CreateOrderDismissButton(showCreateOrderLocationPermissionDialog)() },
                )
            }

            if (closedAgentPolicyDialogVisible.value) {
                // A closed agent's driver confirms the agent's current policy once per version; the
                // agent centre's refresh opens this when the backend says it is still unread.
                AlertDialog(
                    onDismissRequest = ThwDriverAppCloseClosedAgentPolicyDialogAction(closedAgentPolicyDialogVisible),
                    title = { AgentPolicyTitleText(driverAccount)() },
                    text = { Text(closedAgentContext.value?.policyContent ?: driverAccount.value.agentPolicyContent.orEmpty()) },
                    confirmButton = {
                        TextButton(
                            onClick = ThwDriverAppLaunchAcknowledgeClosedAgentPolicyAction(
                                drawerScope = drawerScope,
                                environment = environment,
                                backendRepository = backendRepository,
                                driverAccount = driverAccount,
                                closedAgentContext = closedAgentContext,
                                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                                closedAgentSubmitting = closedAgentSubmitting,
                                agentFeedbackIsError = agentFeedbackIsError,
                                agentFeedbackMessage = agentFeedbackMessage,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                activeOrder = activeOrder,
                                serviceAutoMeterState = serviceAutoMeterState,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                            ),
                            enabled = !closedAgentSubmitting.value,
                        ) {
                            with(ThwDriverAppClosedAgentSubmitButtonLabel(closedAgentSubmitting)) { invoke() }
                        }
                    },
                    dismissButton = {
                        ClosedAgentPolicyButton(
                            closedAgentSubmitting = closedAgentSubmitting,
                            closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        )
                    },
                )
            }

            val activeFlowNotice = flowFeedbackNotice.value
            if (activeFlowNotice != null) {
                FlowFeedbackBanner(
                    notice = activeFlowNotice,
                    onDismiss = flowFeedbackDismissAction(flowFeedbackNoticeState = flowFeedbackNotice),
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(start = 12.dp, top = 12.dp, end = 12.dp),
                )
            }
        }
        }
    }
}

/** The pages that draw their own top bar (the workbench its map header). */
private val routesWithOwnTopBar = setOf(
    DriverDestination.Workbench.route,
    DriverDestination.PricingSettings.route,
    DriverDestination.PricingTemplateDetail.route,
    DriverDestination.PricingEstimator.route,
    DriverDestination.Service.route,
    DriverDestination.ServiceDestinationSearch.route,
    DriverDestination.Settlement.route,
)

/** Every destination, to find a page's name by its route. */
internal fun driverDestinations(): List<DriverDestination> = listOf(
    DriverDestination.Workbench, DriverDestination.GrabHall, DriverDestination.GrabHallDetail,
    DriverDestination.Service, DriverDestination.ServiceDestinationSearch, DriverDestination.CreateOrder,
    DriverDestination.CreateOrderWechatPending, DriverDestination.AgentCenter, DriverDestination.WalletMember,
    DriverDestination.AgentWorkbenchPricing, DriverDestination.AgentWorkbenchPricingReview,
    DriverDestination.AgentRuleDetail, DriverDestination.AgentWorkbenchMembers, DriverDestination.AgentWorkbenchNotice,
    DriverDestination.AgentWorkbenchAd, DriverDestination.TeamCenter, DriverDestination.TeamMembers,
    DriverDestination.TeamPending, DriverDestination.CertificationProfile, DriverDestination.TeamPerformance,
    DriverDestination.TeamRanking, DriverDestination.DispatchCenter, DriverDestination.DispatchDetail,
    DriverDestination.Orders, DriverDestination.OrderDetail, DriverDestination.OrderTrack, DriverDestination.OrderBilling,
    DriverDestination.OrderStatistics, DriverDestination.MessageCenter, DriverDestination.MessageDetail,
    DriverDestination.HelpCenter, DriverDestination.Feedback, DriverDestination.FeedbackRecords,
    DriverDestination.LearningCenter, DriverDestination.PricingSettings, DriverDestination.Diagnostics,
    DriverDestination.Profile, DriverDestination.AccountSecurity, DriverDestination.Settings,
    DriverDestination.Settlement, DriverDestination.CorrectionSettings, DriverDestination.PricingEstimator,
    DriverDestination.PolicyDocument, DriverDestination.PricingTemplateDetail,
)

/**
 * The sign-in page. Every way in (password, SMS code, registration, password reset) runs through
 * the shared sign-in ([performDriverLogin]), which takes the bootstrap payload over.
 */
@Composable
private fun DriverSignInContent(
    context: Context,
    backendRepository: LegacyDriverBackendRepository,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    loginAgreementChecked: MutableState<Boolean>,
    isLoggingIn: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    onPasswordSignIn: (String, String) -> Unit,
    onSmsSignIn: (String, String) -> Unit,
    signInWith: (String, suspend (List<BillingTemplate>, DriverOperationSettings) -> DriverBootstrapPayload) -> Unit,
) {
    val userAgreement = remember {
        AppSessionStorage.restoreCachedPolicyDocument(context, AppSessionStorage.CachedPolicyDocumentKind.UserAgreement)
    }
    val privacyPolicy = remember {
        AppSessionStorage.restoreCachedPolicyDocument(context, AppSessionStorage.CachedPolicyDocumentKind.PrivacyPolicy)
    }
    DriverLoginRouteContent(
        isLoading = isLoggingIn.value,
        message = loginMessage.value,
        messageIsError = loginMessageIsError.value,
        agentEntrySummary = launchAgentEntry.value?.summaryLabel(),
        agreementChecked = loginAgreementChecked.value,
        userAgreementContent = PolicyDocumentContent(
            title = userAgreement?.title ?: PolicyDocumentType.UserAgreement.title,
            updatedAtLabel = userAgreement?.updatedAtLabel,
        ),
        privacyPolicyContent = PolicyDocumentContent(
            title = privacyPolicy?.title ?: PolicyDocumentType.PrivacyPolicy.title,
            updatedAtLabel = privacyPolicy?.updatedAtLabel,
        ),
        onPasswordLogin = onPasswordSignIn,
        onRequestSmsCode = { phone ->
            runCatching { backendRepository.sendDriverLoginSmsCode(phone) }
                .onFailure { error ->
                    loginMessage.value = error.message ?: "验证码发送失败，请稍后重试"
                    loginMessageIsError.value = true
                }
                .isSuccess
        },
        onSmsLogin = onSmsSignIn,
        onForgotPassword = { phone, newPassword, smsCode ->
            signInWith(phone) { templates, settings ->
                resetDriverPasswordBootstrap(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    password = newPassword,
                    smsCode = smsCode,
                    launchAgentEntry = launchAgentEntry,
                    list = templates,
                    settings = settings,
                )
            }
        },
        onRegister = { phone, password, smsCode ->
            signInWith(phone) { templates, settings ->
                RegisterDriverAccountLambda(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    password = password,
                    smsCode = smsCode,
                    launchAgentEntry = launchAgentEntry,
                )(initialTemplates = templates, settings = settings)
            }
        },
        onAgreementCheckedChange = { checked -> loginAgreementChecked.value = checked },
        onAgreementConfirmed = { loginAgreementChecked.value = true },
        onRequireAgreement = {
            loginMessage.value = "请先阅读并同意用户协议和隐私政策"
            loginMessageIsError.value = true
        },
    )
}

/** The drawer's pages, in the order the drawer lists them. */
internal fun driverDrawerItems(): List<DriverDrawerItem> = listOf(
    DriverDestination.Orders,
    DriverDestination.PricingSettings,
    DriverDestination.AgentCenter,
    DriverDestination.WalletMember,
    DriverDestination.TeamCenter,
    DriverDestination.MessageCenter,
    DriverDestination.HelpCenter,
    DriverDestination.LearningCenter,
    DriverDestination.Feedback,
    DriverDestination.CertificationProfile,
    DriverDestination.Profile,
    DriverDestination.AccountSecurity,
    DriverDestination.Settings,
).map { destination -> DriverDrawerItem(section = DriverDrawerSection.Personal, destination = destination) }

private fun restrictedAgentVariantRoutes(account: DriverAccount): Set<String> =
    if (account.appVariant == com.welririx.driver.app.DriverAppVariant.Agent) {
        setOf(DriverDestination.WalletMember.route, DriverDestination.PricingSettings.route)
    } else {
        emptySet()
    }

/**
 * The team page's data: the driver's team, its members and, for the leader, the applications
 * waiting for approval. Without a team everything goes back to the empty overview.
 */
internal suspend fun refreshTeamSurface(
    backendRepository: LegacyDriverBackendRepository,
    account: DriverAccount,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
) {
    val snapshot = backendRepository.fetchMyTeam(account)
    val teamId = snapshot?.teamId
    if (snapshot == null || teamId == null) {
        teamOverview.value = emptyTeamOverview(cityName = account.cityName)
        teamMembers.value = emptyList()
        pendingTeamMembers.value = emptyList()
        workbenchTeamLocations.value = emptyList()
        return
    }
    val members = backendRepository.fetchTeamMembers(account, teamId)
    teamOverview.value = snapshot.toTeamOverview(account = account, members = members)
    teamMembers.value = members.map { it.toTeamMemberUi() }
    pendingTeamMembers.value = if (snapshot.isLeader) {
        backendRepository.fetchPendingTeamMembers(account, teamId).map { it.toTeamMemberUi() }
    } else {
        emptyList()
    }
}

/**
 * The wallet's data: the account again (balance and membership come with it), the withdrawals and
 * the deductions.
 */
internal suspend fun refreshWalletOverviewFromBackend(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    defaultPricingTemplates: List<BillingTemplate>,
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
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    applyBootstrapPayload(
        defaultPricingTemplate = defaultPricingTemplate,
        driverAccount = driverAccount,
        pricingTemplates = pricingTemplates,
        pricingTemplate = pricingTemplate,
        operationSettings = operationSettings,
        hydratedSessionKey = hydratedSessionKey,
        failedHydrationSessionKey = failedHydrationSessionKey,
        currentDestination = currentDestination,
        diagnosticsRepository = diagnosticsRepository,
        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
        activeOrder = activeOrder,
        serviceAutoMeterState = serviceAutoMeterState,
        diagnosticEvents = diagnosticEvents,
        crashRecords = crashRecords,
        payload = backendRepository.hydrateSession(
            account = account,
            fallbackTemplates = pricingTemplates.value.ifEmpty { defaultPricingTemplates },
            fallbackOperationSettings = operationSettings.value,
        ),
    )
    walletWithdrawalRecords.value = backendRepository.fetchWithdrawalRecords(driverAccount.value)
    walletDeductionRecords.value = backendRepository.fetchDeductionRecords(driverAccount.value)
}
