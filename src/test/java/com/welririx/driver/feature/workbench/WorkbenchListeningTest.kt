/*
 * Runs the app's listening toggle end to end. WorkbenchScreen is composed with values read from a
 * ListeningAppState, and its toggle callback launches toggleWorkbenchListening with every state
 * holder the app would pass. Each tap's coroutine writes duty, listening and online-time state
 * back into those holders, which recomposes the screen. The test waits for that job, then checks
 * both the holders and what a second registered driver sees through fetchNearbyDriversForDispatch.
 * The server runs on a free port for each test, and both repositories reach it through the
 * driver.api.baseUrl system property, which must be set before either repository or the holder is
 * built.
 */
package com.welririx.driver.feature.workbench

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.test.core.app.ApplicationProvider
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.MembershipTier
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.app.currentLocalDayKey
import com.welririx.driver.app.defaultBillingTemplates
import com.welririx.driver.app.defaultDriverOperationSettings
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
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
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SharedPreferencesCompletedOrderUploadQueueStorage
import com.welririx.driver.data.backend.SharedPreferencesSyncQueueStorage
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.smsCodeFor
import com.welririx.driver.navigation.FlowFeedbackNotice
import com.welririx.driver.navigation.PendingWechatCreateOrderSession
import com.welririx.driver.navigation.buildSignedOutDriverAppSurfaceSeed
import com.welririx.driver.navigation.toggleWorkbenchListening
import com.welririx.stub.backend.DriverBackendStubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A driver goes online from the workbench toggle, the way ThwDriverApp hands it to the screen:
 * the toggle clocks in and starts listening at the driver's spot, a driver nearby sees them
 * listening, and the next tap stops listening, clocks out and closes the online time. The calls go
 * to the backend stand-in through the app's repository.
 */
@RunWith(RobolectricTestRunner::class)
class WorkbenchListeningTest {
    /**
     * This composes WorkbenchScreen without an activity, so the holder takes its context from
     * ApplicationProvider instead.
     */
    @get:Rule
    val compose = createComposeRule()

    private lateinit var backend: DriverBackendStubServer
    private lateinit var repository: LegacyDriverBackendRepository
    /**
     * One spot serves for everything: the screen's coordinate, the map's fallback center, the
     * holder's last known coordinate and the nearby query. The listening driver and the neighbour
     * looking for them are therefore at the same place.
     */
    private val here = DriverMapCoordinate(latitude = 31.2304, longitude = 121.4737)

    @Before
    fun startBackend() {
        // Port 0 leaves the choice of a free port to the system, and baseUrl() then reports the
        // port actually bound.
        backend = DriverBackendStubServer.start(0)
        // The property is set before DriverEnvironmentProvider.current() is read, both for the
        // repository below and for the holder built inside setContent. Both are therefore pointed
        // at this server.
        System.setProperty("driver.api.baseUrl", backend.baseUrl())
        repository = LegacyDriverBackendRepository(DriverEnvironmentProvider.current())
    }

    @After
    fun stopBackend() {
        // The property is cleared first so a later test never inherits this server's URL, and then
        // the server is stopped.
        System.clearProperty("driver.api.baseUrl")
        backend.stop()
    }

    @Test
    fun clockInListenThenStop() {
        // Listening takes a diamond or supreme membership, which the stand-in only sells for a
        // payment it never receives; this driver holds one by the test's own account (an ordinary
        // member is turned away, see ThwDriverAppDrawerTest).
        val driver = register("13800004001").copy(membershipTier = MembershipTier.Diamond)
        // The neighbour is an ordinary member. It serves only as the viewer whose nearby-driver
        // list shows whether the first driver is listening.
        val neighbour = register("13800004002")
        // The holder is assigned during the first composition, which setContent runs before the
        // first click, so the assertions can read it afterwards.
        lateinit var app: ListeningAppState
        // The tap's work runs on past the tap; each check waits for it to end.
        var toggle: Job? = null

        compose.setContent {
            // The scope is tied to the composition. Both the toggle jobs and the drawer work
            // handed to the holder run in it and are cancelled if the content is disposed.
            val scope = rememberCoroutineScope()
            // remember keeps one holder across recompositions. Building a new holder each time
            // would throw away every value the toggle wrote and reset the screen to offline.
            app = remember {
                ListeningAppState(
                    context = ApplicationProvider.getApplicationContext(),
                    account = driver,
                    coordinate = here,
                    drawerScope = scope,
                )
            }
            // Each argument is read from the holder's state on every composition, so whatever the
            // toggle writes shows up here. isListening picks the status label and the button text.
            // The day key falls back to today's key until the holder has one.
            WorkbenchScreen(
                driverAccount = driver,
                order = null,
                archivedSettlementSnapshots = emptyList(),
                orders = emptyList(),
                mapScene = DriverMapScene(cityName = "上海", fallbackCenter = here),
                coordinate = here,
                mapInstanceKey = null,
                isListening = app.isListening.value,
                onlineStartedAtEpochMillis = app.onlineStartedAtEpochMillis.value,
                onlineAccumulatedTodayMillis = app.onlineAccumulatedTodayMillis.value,
                onlineAccumulatedDayKey = app.onlineAccumulatedDayKey.value ?: currentLocalDayKey(),
                membershipReminderText = null,
                banner = null,
                onDismissPromoteBanner = {},
                messageBadgeCount = 0,
                teamPendingMemberCount = 0,
                onOpenDrawer = {},
                onNavigateCreateOrder = {},
                onNavigateGrabHall = {},
                onNavigateMessages = {},
                onNavigateTeamCenter = {},
                onNavigateService = {},
                onDispatchLiveMarker = {},
                onToggleListening = { toggle = scope.launch { app.toggle() } },
            )
        }
        // Before any tap the holder is off duty, so the status reads as not listening.
        compose.onNodeWithText("未听单").assertExists()
        // performClick runs onToggleListening at once, so toggle already names the new job when
        // waitUntil starts polling.
        compose.onNodeWithText("开始听单").performClick()
        // The condition holds once the launched job has finished, whether it completed, failed or
        // was cancelled. A null job counts as not done.
        compose.waitUntil(timeoutMillis = 10_000) { toggle?.isCompleted == true }

        // Clock-in comes first, then listening at the current spot; the online time runs.
        compose.onNodeWithText("听单中").assertExists()
        assertTrue(app.isOnDuty.value)
        // A clock id is held only while the driver is on duty. The stop below sets it back to
        // null.
        assertNotNull(app.workbenchDutyClockId.value)
        assertNotNull(app.onlineStartedAtEpochMillis.value)
        // This is read from the server as the neighbour sees it at the same spot, so it checks the
        // listening state the backend holds, not only the holder's copy.
        assertTrue(listeningDriverIds(neighbour).contains(driver.driverId))

        // The second tap launches a new job and replaces toggle, so the wait below is for the stop
        // and not for the earlier start.
        compose.onNodeWithText("停止听单").performClick()
        compose.waitUntil(timeoutMillis = 10_000) { toggle?.isCompleted == true }

        // Stopping goes off duty as well: clocked out, the online time added to today's total.
        compose.onNodeWithText("开始听单").assertExists()
        assertFalse(app.isOnDuty.value)
        assertNull(app.workbenchDutyClockId.value)
        // Clearing the start time while the day key becomes today's shows that the session's time
        // was added to today's total rather than left running.
        assertNull(app.onlineStartedAtEpochMillis.value)
        assertEquals(currentLocalDayKey(), app.onlineAccumulatedDayKey.value)
        // The list must be empty, not merely missing the driver. The neighbour never went online,
        // so no one is listed at this spot once the driver stops.
        assertTrue(listeningDriverIds(neighbour).isEmpty())
    }

    /**
     * This blocks the test thread on a repository call against the server. It runs only after
     * waitUntil, when the toggle job has finished.
     */
    private fun listeningDriverIds(viewer: DriverAccount): List<Long> = runBlocking {
        repository.fetchNearbyDriversForDispatch(viewer, latitude = here.latitude, longitude = here.longitude)
            .map { it.driverId }
    }

    /**
     * Registration goes through the same repository call the app uses, with the SMS code read from
     * the server. The app's default billing templates and operation settings are passed as
     * fallbacks, and only the account is kept from the result.
     */
    private fun register(phone: String): DriverAccount = runBlocking {
        repository.registerDriverAccount(
            phone = phone,
            password = "secret123",
            smsCode = backend.smsCodeFor(phone),
            fallbackTemplates = defaultBillingTemplates(),
            fallbackOperationSettings = defaultDriverOperationSettings(),
        ).account
    }
}

/**
 * The app's state as ThwDriverApp holds it for the workbench toggle: what the toggle piece reads
 * and writes, starting signed in as [account], off duty and not listening, at [coordinate].
 */
private class ListeningAppState(
    context: Context,
    account: DriverAccount,
    coordinate: DriverMapCoordinate,
    private val drawerScope: CoroutineScope,
) {
    /**
     * No navigation graph is set on navController, so there is no current destination and the
     * toggle receives null.
     */
    private val currentDestination: NavDestination? = null
    /**
     * The context is kept as a property because toggle passes it on. A plain constructor parameter
     * is visible in initializers but not inside member functions.
     */
    private val context = context
    /**
     * The controller is created without a graph. It exists only because toggleWorkbenchListening
     * takes one.
     */
    val navController = NavHostController(context)
    val environment = DriverEnvironmentProvider.current()
    /**
     * This is a second repository, separate from the test's own, that reaches the same server. All
     * of the toggle's backend calls go through it.
     */
    val backendRepository = LegacyDriverBackendRepository(environment)
    val promptSoundPlayer = DriverPromptSoundPlayer(context)
    val activeOrder = mutableStateOf<ActiveServiceOrder?>(null)
    /**
     * This holds the Diamond copy the test composes with, so the toggle sees a membership tier
     * that is allowed to listen.
     */
    val driverAccount = mutableStateOf(account)
    val flowFeedbackNotice = mutableStateOf<FlowFeedbackNotice?>(null)
    val diagnosticsRepository = DriverDiagnostics.repository()
    val orderLifecycleTraceRepository = OrderLifecycleTraceRepository(context)
    val serviceAutoMeterState = mutableStateOf(ServiceAutoMeterState())
    /**
     * The recent events and crashes are snapshots taken once, at construction. Property
     * initializers run top to bottom, so diagnosticsRepository is already set when these read it.
     */
    val diagnosticEvents = mutableStateOf(diagnosticsRepository.recentEvents())
    val crashRecords = mutableStateOf(diagnosticsRepository.recentCrashes())
    /**
     * Location permission starts as granted and the create-order permission dialog starts hidden.
     */
    val serviceLocationPermissionGranted = mutableStateOf(true)
    val showCreateOrderLocationPermissionDialog = mutableStateOf(false)
    val pricingTemplates = mutableStateOf(defaultBillingTemplates())
    /**
     * first() throws on an empty list, so the default templates must hold at least one. The
     * selected template starts as the first of them.
     */
    val pricingTemplate = mutableStateOf(defaultBillingTemplates().first())
    val drawerReturnRoute = mutableStateOf<String?>(null)
    val teamCreateOrderSubmissionMode = mutableStateOf(CreateOrderSubmissionMode.Direct)
    val teamCreateOrderDispatchTarget = mutableStateOf<CreateOrderTeamDispatchTarget?>(null)
    /**
     * No location fix has been recorded. The only position the holder starts with is
     * lastSuccessfulDriverCoordinate.
     */
    val serviceLocationSnapshot = mutableStateOf<DriverLocationSnapshot?>(null)
    val lastResolvedLocationSnapshot = mutableStateOf<DriverLocationSnapshot?>(null)
    val lastSuccessfulLocationSnapshot = mutableStateOf<DriverLocationSnapshot?>(null)
    val createOrderEntryLocationSnapshot = mutableStateOf<DriverLocationSnapshot?>(null)
    val pendingWechatCreateSession = mutableStateOf<PendingWechatCreateOrderSession?>(null)
    /**
     * These are the states the test asserts on. The start tap must set isOnDuty, a clock id and a
     * start time. The stop tap must clear them again and set the day key alongside the accumulated
     * milliseconds.
     */
    val isListening = mutableStateOf(false)
    val workbenchDutyClockId = mutableStateOf<Long?>(null)
    val isOnDuty = mutableStateOf(false)
    val operationSettings = mutableStateOf(defaultDriverOperationSettings())
    val onlineStartedAtEpochMillis = mutableStateOf<Long?>(null)
    val onlineAccumulatedDayKey = mutableStateOf<String?>(null)
    val onlineAccumulatedTodayMillis = mutableStateOf(0L)
    /**
     * The tracker is built on the application context, and nothing in the holder starts it.
     */
    val locationTracker = DriverLocationTracker(context)
    val workbenchNearbyDrivers = mutableStateOf<List<DriverBackendNearbyDriver>>(emptyList())
    val workbenchTeamLocations = mutableStateOf<List<DriverBackendTeamLocation>>(emptyList())
    /**
     * This is seeded with the constructor's coordinate, the one position handed to the toggle. The
     * test then finds the driver listed near that same spot.
     */
    val lastSuccessfulDriverCoordinate = mutableStateOf<DriverMapCoordinate?>(coordinate)
    /**
     * The team overview starts from the signed-out seed's team. signedOutSurfaceSeed builds that
     * same seed again further down.
     */
    val teamOverview = mutableStateOf(buildSignedOutDriverAppSurfaceSeed().team)
    val remoteKickoutHandled = mutableStateOf(false)
    /**
     * These defaults are kept apart from the live pricing and settings state above, which start
     * from the same values.
     */
    val defaultPricingTemplates = defaultBillingTemplates()
    val defaultPricingTemplate = defaultPricingTemplates.first()
    val defaultOperationSettings = defaultDriverOperationSettings()
    val signedOutSurfaceSeed = buildSignedOutDriverAppSurfaceSeed()
    /**
     * The dispatch, hall, announcement, help and team lists start empty. The toggle receives them
     * because the app's function takes the app's whole state, not because this test fills them.
     */
    val dispatchNearbyDrivers = mutableStateOf<List<CreateOrderDispatchDriverOption>>(emptyList())
    val incomingAssignedDispatch = mutableStateOf<DispatchOrderCandidate?>(null)
    /**
     * The login fields sit at their idle values. The driver is already signed in through the
     * account given to the holder.
     */
    val loginAgreementChecked = mutableStateOf(false)
    val hydratedSessionKey = mutableStateOf<String?>(null)
    val failedHydrationSessionKey = mutableStateOf<String?>(null)
    val forceNavigateWorkbenchOnAuth = mutableStateOf(false)
    val loginMessage = mutableStateOf<String?>(null)
    val loginMessageIsError = mutableStateOf(false)
    val pendingLoginSmsPhone = mutableStateOf("")
    val pendingLoginSmsCode = mutableStateOf("")
    val backendMapConfig = mutableStateOf<DriverBackendMapConfig?>(null)
    /**
     * Wallet and member data start empty, with no package being activated and no withdrawal or
     * recharge submitting.
     */
    val memberPackages = mutableStateOf<List<DriverBackendMemberPackage>>(emptyList())
    val walletWithdrawalRecords = mutableStateOf<List<WalletWithdrawalRecord>>(emptyList())
    val walletDeductionRecords = mutableStateOf<List<WalletTransactionItemUi>>(emptyList())
    /**
     * Promotion, invite and agent state start empty, null or false.
     */
    val workbenchPromoteBanner = mutableStateOf<DriverBackendPromoteBanner?>(null)
    val promotionCode = mutableStateOf<DriverBackendPromotionCode?>(null)
    val inviteCampaign = mutableStateOf<DriverBackendInviteCampaign?>(null)
    val promoteBonusRules = mutableStateOf<List<DriverBackendPromoteBonusRule>>(emptyList())
    val promoteRuleText = mutableStateOf<String?>(null)
    val promoteBonusDetails = mutableStateOf<List<DriverBackendPromoteBonusDetail>>(emptyList())
    val closedAgentContext = mutableStateOf<DriverBackendClosedAgentContext?>(null)
    val closedAgentMembers = mutableStateOf<List<DriverBackendClosedAgentMember>>(emptyList())
    val agentCenterLoading = mutableStateOf(false)
    val closedAgentSubmitting = mutableStateOf(false)
    val closedAgentPolicyDialogVisible = mutableStateOf(false)
    val agentShareSubmitting = mutableStateOf(false)
    val agentShareAwaitingConfirmation = mutableStateOf(false)
    val agentFeedbackMessage = mutableStateOf<String?>(null)
    val agentFeedbackIsError = mutableStateOf(false)
    val dispatchDriversLoading = mutableStateOf(false)
    val hallOrders = mutableStateOf<List<GrabOrderCandidate>>(emptyList())
    val announcements = mutableStateOf<List<AnnouncementItemUi>>(emptyList())
    /**
     * No announcement notice is unread.
     */
    val announcementNoticeUnreadCount = mutableStateOf(0)
    val helpCategories = mutableStateOf<List<HelpCategoryUi>>(emptyList())
    val helpQuestions = mutableStateOf<List<HelpQuestionUi>>(emptyList())
    val learningResources = mutableStateOf<List<LearningResourceUi>>(emptyList())
    val teamMembers = mutableStateOf<List<TeamMemberUi>>(emptyList())
    val pendingTeamMembers = mutableStateOf<List<TeamMemberUi>>(emptyList())
    val teamRanking = mutableStateOf<List<TeamRankingItemUi>>(emptyList())
    val assignedDispatchOrders = mutableStateOf<List<DispatchOrderCandidate>>(emptyList())
    val myDispatchOrders = mutableStateOf<List<DispatchOrderCandidate>>(emptyList())
    val surfacedDispatchOrderId = mutableStateOf<Long?>(null)
    /**
     * Each feature's feedback message starts null and its error and submitting flags start false,
     * so no notice is waiting when the toggle runs.
     */
    val walletFeedbackMessage = mutableStateOf<String?>(null)
    val walletFeedbackIsError = mutableStateOf(false)
    val walletRechargeSubmitting = mutableStateOf(false)
    val walletSubmitting = mutableStateOf(false)
    val membershipActivatingPackageId = mutableStateOf<Long?>(null)
    val teamFeedbackMessage = mutableStateOf<String?>(null)
    val teamFeedbackIsError = mutableStateOf(false)
    val securityFeedbackMessage = mutableStateOf<String?>(null)
    val securityFeedbackIsError = mutableStateOf(false)
    val securitySubmitting = mutableStateOf(false)
    val messageFeedbackMessage = mutableStateOf<String?>(null)
    val messageFeedbackIsError = mutableStateOf(false)
    val messageActionSubmitting = mutableStateOf(false)
    val settingsFeedbackMessage = mutableStateOf<String?>(null)
    val settingsFeedbackIsError = mutableStateOf(false)
    val settingsPhoneChangeSubmitting = mutableStateOf(false)
    val settingsAccountCancellationSubmitting = mutableStateOf(false)
    /**
     * No policy documents are loaded for settings or the wallet.
     */
    val settingsInsuranceTermsDocument = mutableStateOf<DriverBackendPolicyDocument?>(null)
    val walletInsuranceTermsDocument = mutableStateOf<DriverBackendPolicyDocument?>(null)
    val walletInsuranceClaimDocument = mutableStateOf<DriverBackendPolicyDocument?>(null)
    val walletPrivilegedInsuranceClaimDocument = mutableStateOf<DriverBackendPolicyDocument?>(null)
    /**
     * Support, profile and journey-proof state start empty, with no upload or request running.
     */
    val supportFeedbackMessage = mutableStateOf<String?>(null)
    val supportFeedbackIsError = mutableStateOf(false)
    val supportFeedbackSubmitting = mutableStateOf(false)
    val supportFeedbackLoading = mutableStateOf(false)
    val supportFeedbackRecords = mutableStateOf<List<DriverBackendFeedbackRecord>>(emptyList())
    val profileFeedbackMessage = mutableStateOf<String?>(null)
    val profileFeedbackIsError = mutableStateOf(false)
    val avatarUploading = mutableStateOf(false)
    val collectionQrUploading = mutableStateOf(false)
    val journeyProofs = mutableStateOf<List<DriverBackendJourneyProof>>(emptyList())
    val isUploadingJourneyProof = mutableStateOf(false)
    val journeyProofStatusMessage = mutableStateOf<String?>(null)
    /**
     * No settlement or runtime repair tasks and no recovered orders are pending at the start.
     */
    val settlementRepairTasks = mutableStateOf<List<SettlementRepairTask>>(emptyList())
    val runtimeSyncRepairTasks = mutableStateOf<List<RuntimeSyncRepairTask>>(emptyList())
    val recoveredOrderNos = mutableStateOf<Set<String>>(emptySet())
    /**
     * These storages are built on the application context that the test's holder was given.
     */
    val pendingWechatBindStorage = DriverWechatPendingBindStorage(context)
    val pendingWechatShareStorage = DriverWechatPendingShareStorage(context)
    /**
     * The repositories are declared before syncQueue and completedOrderUploadQueue, whose
     * initializers take their snapshots. Declaring the repositories later would hand those
     * initializers a property that is not yet set.
     */
    val syncRepository = DriverOrderSyncRepository(SharedPreferencesSyncQueueStorage(context), environment)
    val completedOrderUploadRepository = DriverCompletedOrderUploadRepository(context, SharedPreferencesCompletedOrderUploadQueueStorage(context), environment)
    val recordingStorage = SharedPreferencesRecordingSessionStorage(context)
    val recordingServiceRecoveryIssue = mutableStateOf<String?>(null)
    /**
     * This starts from whatever recordingStorage restores at construction, so the storage must be
     * declared above it.
     */
    val recordingState = mutableStateOf(recordingStorage.restore())
    val audioUploadQueue = mutableStateOf(AudioUploadQueueSnapshot())
    val loggedRestoredOrderNo = mutableStateOf<String?>(null)
    val pendingWechatBindingProfile = mutableStateOf<DriverWechatPendingBindProfile?>(null)
    /**
     * No create-order polling, cancellation or pending binding is in progress, and nothing is set
     * to resume.
     */
    val wechatCreatePolling = mutableStateOf(false)
    val wechatCreateLastCheckedLabel = mutableStateOf<String?>(null)
    val wechatCreateFeedbackMessage = mutableStateOf<String?>(null)
    val wechatCreateCancelling = mutableStateOf(false)
    val shouldAutoResumeWechatCreate = mutableStateOf(false)
    /**
     * The service track has no points yet, and no settlement is returning home.
     */
    val serviceTrackPointCount = mutableStateOf(0)
    val settlementReturningHome = mutableStateOf(false)
    val workbenchMapInstanceKey = mutableStateOf(0L)
    /**
     * No archived orders or settlements exist, and no order is selected with its detail or track.
     */
    val archivedOrders = mutableStateOf<List<OrderListItemUi>>(emptyList())
    val archivedSettlementSnapshots = mutableStateOf<List<ArchivedSettlementSnapshot>>(emptyList())
    val shouldAutoResumeService = mutableStateOf(false)
    /**
     * Both resume flags start false, and only the test's taps change listening here.
     */
    val shouldAutoResumeListeningAfterSettlement = mutableStateOf(false)
    val selectedOrderItem = mutableStateOf<OrderListItemUi?>(null)
    val recentlySettledOrderNo = mutableStateOf<String?>(null)
    val selectedOrderDetail = mutableStateOf<DriverBackendOrder?>(null)
    val selectedOrderTrack = mutableStateOf<DriverBackendOrderTrack?>(null)
    /**
     * Both queue states start from their repository's snapshot at construction.
     */
    val syncQueue = mutableStateOf(syncRepository.snapshot())
    val completedOrderUploadQueue = mutableStateOf(completedOrderUploadRepository.snapshot())
    /**
     * There are no local order sync tasks at the start.
     */
    val localOrderSyncTasks = mutableStateOf<List<LocalOrderSyncTask>>(emptyList())

    /** One tap of the workbench's 开始听单/停止听单 toggle, as ThwDriverApp hands it over. */
    suspend fun toggle() = toggleWorkbenchListening(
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
        drawerScope = drawerScope,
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
    )
}
