package com.welririx.driver.navigation

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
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
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverBootstrapPayload
import com.welririx.driver.data.backend.DriverEnvironmentProvider
import com.welririx.driver.data.backend.DriverPendingMembershipActivationStorage
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.toAnnouncementItemUi
import com.welririx.driver.data.backend.toOrderListItemUi
import com.welririx.driver.data.backend.toTeamMemberUi
import com.welririx.driver.data.backend.toTeamOverview
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnostics
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationStatus
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.agent.AgentCenterScreen
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.feature.pricing.PricingTemplateListScreen
import com.welririx.driver.feature.settings.PolicyDocumentContent
import com.welririx.driver.feature.settings.PolicyDocumentType
import com.welririx.driver.feature.wallet.WalletMemberEntryTarget
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
    val loginAgreementChecked = remember { mutableStateOf(false) }
    val isLoggingIn = remember { mutableStateOf(false) }
    val loginMessage = remember { mutableStateOf<String?>(null) }
    val loginMessageIsError = remember { mutableStateOf(false) }

    // Work day and the order in service.
    val activeOrder = remember { mutableStateOf(restoredSession.activeOrder) }
    val pendingWechatCreateSession = remember {
        mutableStateOf(restoredSession.pendingWechatCreateSession?.toPendingWechatCreateOrderSession())
    }
    val serviceAutoMeterState = remember { mutableStateOf(restoredSession.serviceAutoMeterState) }
    val serviceSimulationProgressState = remember { mutableStateOf(SimulatedNavigationProgressState()) }
    val isOnDuty = remember { mutableStateOf(restoredSession.isOnDuty) }
    val isListening = remember { mutableStateOf(restoredSession.isListening) }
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
    val workbenchMapInstanceKey = remember { mutableStateOf(0L) }
    val workbenchTeamLocations = remember { mutableStateOf<List<DriverBackendTeamLocation>>(emptyList()) }

    // Location, as the pages that need a place read it.
    val serviceLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastResolvedLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastSuccessfulLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val createOrderEntryLocationSnapshot = remember { mutableStateOf<DriverLocationSnapshot?>(null) }
    val lastSuccessfulDriverCoordinate = remember { mutableStateOf<DriverMapCoordinate?>(null) }
    val serviceLocationPermissionGranted = remember { mutableStateOf(false) }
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
    val myDispatchOrders = remember { mutableStateOf<List<DispatchOrderCandidate>>(emptyList()) }
    val myDispatchStatusFilter = remember { mutableStateOf(DispatchOrderStatus.entries.first()) }
    val memberPackages = remember { mutableStateOf<List<DriverBackendMemberPackage>>(emptyList()) }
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
    val agentShareTargetDialogVisible = remember { mutableStateOf(false) }

    val drawerScope = rememberCoroutineScope()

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

    val account = driverAccount.value
    val sessionKey = account.sessionKey()
    // Once per session key: the account, templates and settings from the backend, then the
    // surfaces the drawer's pages show. A token the backend no longer accepts signs the driver out.
    LaunchedEffect(sessionKey) {
        if (sessionKey == null || hydratedSessionKey.value == sessionKey) return@LaunchedEffect
        if (!canUseAuthenticatedBackend(environment, account)) return@LaunchedEffect
        try {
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
            loginMessage.value = error.message ?: "登录状态已失效，请重新登录"
            loginMessageIsError.value = true
            driverAccount.value = emptyDriverAccount()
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
        runCatching {
            announcementNoticeUnreadCount.value = backendRepository.fetchDriverNoticeUnreadCount(driverAccount.value)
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
        )
    }

    if (!account.isLoggedIn) {
        DriverSignInContent(
            context = context,
            drawerScope = drawerScope,
            backendRepository = backendRepository,
            launchAgentEntry = launchAgentEntry,
            defaultPricingTemplates = defaultPricingTemplates,
            defaultOperationSettings = defaultOperationSettings,
            loginAgreementChecked = loginAgreementChecked,
            isLoggingIn = isLoggingIn,
            loginMessage = loginMessage,
            loginMessageIsError = loginMessageIsError,
            onSignedIn = { payload ->
                onBootstrapPayload(payload)
                loginMessage.value = null
                loginMessageIsError.value = false
            },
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
    val refreshWalletOverview: suspend () -> Unit = {
        refreshWalletOverviewFromBackend(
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
    }
    val signOut: () -> Unit = {
        val signedOutAccount = driverAccount.value
        drawerScope.launch {
            runCatching {
                if (canUseAuthenticatedBackend(environment, signedOutAccount)) {
                    backendRepository.signOutDriver(signedOutAccount)
                }
            }
        }
        AppSessionStorage.persistSession(
            context = context,
            account = emptyDriverAccount(),
            pricingTemplates = defaultPricingTemplates,
            pricingTemplate = defaultPricingTemplate,
            operationSettings = defaultOperationSettings,
            activeOrder = null,
            pendingWechatCreateSession = null,
            isOnDuty = false,
            isListening = false,
            dutyClockId = null,
            onlineStartedAtEpochMillis = null,
            onlineAccumulatedTodayMillis = 0L,
            onlineAccumulatedDayKey = null,
            serviceAutoMeterState = ServiceAutoMeterState(),
            journeyProofs = emptyList(),
            archivedOrders = emptyList(),
            archivedSettlementSnapshots = emptyList(),
        )
        pricingTemplates.value = defaultPricingTemplates
        pricingTemplate.value = defaultPricingTemplate
        operationSettings.value = defaultOperationSettings
        teamOverview.value = signedOutSurfaceSeed.team
        archivedOrders.value = signedOutSurfaceSeed.archivedOrders
        teamMembers.value = emptyList()
        pendingTeamMembers.value = emptyList()
        announcements.value = emptyList()
        hydratedSessionKey.value = null
        isOnDuty.value = false
        isListening.value = false
        driverAccount.value = emptyDriverAccount()
    }
    val openDestination: (DriverDestination) -> Unit = { destination ->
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
        Box(modifier = Modifier.fillMaxSize()) {
            NavHost(
                navController = navController,
                startDestination = DriverDestination.Workbench.route,
                modifier = Modifier.fillMaxSize(),
            ) {
                composable(DriverDestination.Workbench.route) {
                    DriverWorkbenchRouteContent(
                        driverAccount = driverAccount.value,
                        activeOrder = activeOrder.value,
                        archivedSettlementSnapshots = archivedSettlementSnapshots.value,
                        orders = archivedOrders.value,
                        serviceAutoMeterState = serviceAutoMeterState.value,
                        serviceSimulationProgressState = serviceSimulationProgressState.value,
                        mapScene = buildWorkbenchMapScene(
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
                        driverCoordinate = lastSuccessfulDriverCoordinate.value,
                        mapInstanceKey = workbenchMapInstanceKey.value,
                        isListening = isListening.value,
                        onlineStartedAtEpochMillis = onlineStartedAtEpochMillis.value,
                        onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis.value,
                        onlineAccumulatedDayKey = onlineAccumulatedDayKey.value,
                        messageBadgeCount = announcementNoticeUnreadCount.value,
                        teamPendingMemberCount = pendingTeamMembers.value.size,
                        promoteBanner = null,
                        onDismissPromoteBanner = {},
                        onOpenDrawer = { drawerScope.launch { drawerState.open() } },
                        onNavigateCreateOrder = { openDestination(DriverDestination.CreateOrder) },
                        onNavigateGrabHall = { openDestination(DriverDestination.GrabHall) },
                        onNavigateMessages = { openDestination(DriverDestination.MessageCenter) },
                        onNavigateTeamCenter = { openDestination(DriverDestination.TeamCenter) },
                        onNavigateService = { openDestination(DriverDestination.Service) },
                        onDispatchLiveMarker = {},
                        onToggleListening = {},
                    )
                }
                composable(DriverDestination.Orders.route) {
                    LaunchedEffect(Unit) {
                        runCatching {
                            val orders = backendRepository.fetchDriverOrders(driverAccount.value)
                            archivedOrders.value = orders.map { it.toOrderListItemUi() }
                        }
                    }
                    DriverOrdersRouteContent(
                        order = activeOrder.value,
                        orders = archivedOrders.value,
                        serviceAutoMeterState = serviceAutoMeterState.value,
                        serviceSimulationProgressState = serviceSimulationProgressState.value,
                        pendingSyncEventsByOrderNo = emptyMap(),
                        pendingRepairTasksByOrderNo = emptyMap(),
                        recoveredOrderNos = recoveredOrderNos.value,
                        recentlySettledOrderNo = recentlySettledOrderNo.value,
                        historyOrderDetailTemplate = operationSettings.value.historyOrderDetailTemplate,
                        onOrderClick = {},
                        onRefresh = {},
                        onToggleHistoryOrderDetailTemplate = {},
                        onResumeActiveService = null,
                        onRetryOrderSync = {},
                    )
                }
                composable(DriverDestination.PricingSettings.route) {
                    PricingTemplateListScreen(
                        currentTemplate = pricingTemplate.value,
                        templates = pricingTemplates.value,
                        onOpenTemplate = { templateId, mode ->
                            navController.navigate(
                                DriverDestination.PricingTemplateDetail.createRoute(templateId, mode?.name),
                            )
                        },
                        onBack = { navController.navigateUp() },
                        onUseTemplate = { template -> pricingTemplate.value = template },
                        onRefresh = {},
                    )
                }
                composable(DriverDestination.AgentCenter.route) {
                    LaunchedEffect(Unit) {
                        agentCenterLoading.value = true
                        runCatching { refreshWalletOverview() }
                        agentCenterLoading.value = false
                    }
                    AgentCenterScreen(
                        account = driverAccount.value,
                        promoteBonusDetails = promoteBonusDetails.value,
                        withdrawalRecords = walletWithdrawalRecords.value,
                        deductionRecords = walletDeductionRecords.value,
                        loading = agentCenterLoading.value,
                        rechargeSubmitting = walletRechargeSubmitting.value,
                        withdrawSubmitting = walletSubmitting.value,
                        feedbackMessage = walletFeedbackMessage.value,
                        feedbackIsError = walletFeedbackIsError.value,
                        availableRechargeMonth = currentPromotionMonth(),
                        onRecharge = { _, _ -> },
                        onWithdraw = {},
                        onClearFeedback = {
                            walletFeedbackMessage.value = null
                            walletFeedbackIsError.value = false
                        },
                    )
                }
                composable(DriverDestination.WalletMember.route) {
                    LaunchedEffect(Unit) {
                        runCatching { memberPackages.value = backendRepository.fetchMemberPackages(driverAccount.value) }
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
                        onRechargeMembership = { _, _ -> },
                        onSubmitWithdrawal = {},
                        onConsumeEntryTarget = { walletEntryTarget.value = WalletMemberEntryTarget.Default },
                        onDismissFeedback = {
                            walletFeedbackMessage.value = null
                            walletFeedbackIsError.value = false
                        },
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
                        onDismissFeedback = {
                            teamFeedbackMessage.value = null
                            teamFeedbackIsError.value = false
                        },
                        onSilentRefresh = { drawerScope.launch { runCatching { refreshTeamSurfaceState() } } },
                        onRefresh = { drawerScope.launch { runCatching { refreshTeamSurfaceState() } } },
                        onOpenDispatchCenter = { openDestination(DriverDestination.DispatchCenter) },
                        onCreateTeamPoolDispatch = {},
                        onCreateAssignedDispatch = {},
                        onRemoveMember = {},
                        onApprovePendingMember = { _, _ -> },
                        onCreateTeam = {},
                        onJoinTeam = {},
                        onRenameTeam = {},
                        onQuitOrDismissTeam = {},
                    )
                }
                composable(DriverDestination.MessageCenter.route) {
                    LaunchedEffect(Unit) {
                        runCatching {
                            announcements.value = backendRepository.fetchDriverMessages(driverAccount.value)
                                .map { it.toAnnouncementItemUi() }
                        }
                    }
                    DriverMessageCenterRouteContent(
                        announcements = announcements.value,
                        uiState = buildDriverMessageRouteUiState(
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
                        onRefresh = {},
                        onOpenAnnouncement = {},
                        onMarkAllMessagesRead = {},
                        onDeleteMessages = {},
                        onDismissFeedback = {
                            messageFeedbackMessage.value = null
                            messageFeedbackIsError.value = false
                        },
                        onOpenHelpCenter = { openDestination(DriverDestination.HelpCenter) },
                        onOpenLearningCenter = { openDestination(DriverDestination.LearningCenter) },
                        onOpenFeedback = { openDestination(DriverDestination.Feedback) },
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
                composable(DriverDestination.LearningCenter.route) {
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
                    DriverLearningCenterRouteContent(
                        resources = learningResources.value,
                        onRefresh = {},
                        onOpenFeedback = { openDestination(DriverDestination.Feedback) },
                        onOpenResource = {},
                    )
                }
                composable(DriverDestination.Feedback.route) {
                    DriverFeedbackRouteContent(
                        uiState = DriverFeedbackRouteUiState(
                            submitting = supportFeedbackSubmitting.value,
                            loading = supportFeedbackLoading.value,
                            feedbackMessage = supportFeedbackMessage.value,
                            feedbackIsError = supportFeedbackIsError.value,
                        ),
                        onDismissFeedback = {
                            supportFeedbackMessage.value = null
                            supportFeedbackIsError.value = false
                        },
                        onOpenHistory = { navController.navigate(DriverDestination.FeedbackRecords.route) },
                        onSubmitFeedback = {},
                    )
                }
                composable(DriverDestination.CertificationProfile.route) {
                    DriverCertificationRouteContent(
                        account = driverAccount.value,
                        locationSnapshot = serviceLocationSnapshot.value
                            ?: DriverLocationSnapshot(status = DriverLocationStatus.Idle),
                        locationPermissionGranted = serviceLocationPermissionGranted.value,
                        isSubmitting = certificationSubmitting.value,
                        onSubmitCertification = {},
                        onRefreshCertificationStatus = {},
                        onLocationPermissionChanged = { granted -> serviceLocationPermissionGranted.value = granted },
                        onResetDraft = {},
                        onBack = { navController.navigateUp() },
                    )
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
                        onNavigateCertificationProfile = { openDestination(DriverDestination.CertificationProfile) },
                        onNavigateTeamCenter = { openDestination(DriverDestination.TeamCenter) },
                        onNavigateAgentCenter = { openDestination(DriverDestination.AgentCenter) },
                        onUploadDiagnostics = {},
                        onSubmitPasswordChange = { _, _ -> },
                        onUploadAvatar = {},
                        onUploadCollectionQr = {},
                        onUpdateBasicProfile = {},
                        onDismissPasswordFeedback = {},
                        onDismissFeedback = {
                            profileFeedbackMessage.value = null
                            profileFeedbackIsError.value = false
                        },
                    )
                }
                composable(DriverDestination.AccountSecurity.route) {
                    DriverAccountSecurityRouteContent(
                        account = driverAccount.value,
                        uiState = DriverAccountSecurityRouteUiState(
                            submitting = securitySubmitting.value,
                            feedbackMessage = securityFeedbackMessage.value,
                            feedbackIsError = securityFeedbackIsError.value,
                        ),
                        onDismissFeedback = {
                            securityFeedbackMessage.value = null
                            securityFeedbackIsError.value = false
                        },
                        onSubmitPasswordChange = { oldPassword, newPassword ->
                            drawerScope.launch {
                                securitySubmitting.value = true
                                val feedback = submitDriverPasswordChangeFlow(
                                    environment = environment,
                                    backendRepository = backendRepository,
                                    account = driverAccount.value,
                                    oldPassword = oldPassword,
                                    newPassword = newPassword,
                                )
                                securityFeedbackMessage.value = feedback.message
                                securityFeedbackIsError.value = feedback.isError
                                securitySubmitting.value = false
                            }
                        },
                        onLogout = signOut,
                    )
                }
                composable(DriverDestination.Settings.route) {
                    DriverSettingsRouteContent(
                        account = driverAccount.value,
                        operationSettings = operationSettings.value,
                        uiState = DriverSettingsRouteUiState(
                            phoneChangeSubmitting = settingsPhoneChangeSubmitting.value,
                            accountCancellationSubmitting = settingsAccountCancellationSubmitting.value,
                            insuranceTermsDocument = settingsInsuranceTermsDocument.value,
                            feedbackMessage = settingsFeedbackMessage.value,
                            feedbackIsError = settingsFeedbackIsError.value,
                        ),
                        appVersionLabel = "",
                        appUpdateActionLabel = "",
                        onDismissFeedback = {
                            settingsFeedbackMessage.value = null
                            settingsFeedbackIsError.value = false
                        },
                        onRequestPhoneVerificationCode = { phone ->
                            requestDriverPhoneChangeSmsCodeFlow(backendRepository = backendRepository, phoneNumber = phone)
                        },
                        onSubmitPhoneNumber = {},
                        onSubmitAccountCancellation = {},
                        onNavigateCertificationProfile = { openDestination(DriverDestination.CertificationProfile) },
                        onNavigateAccountSecurity = { openDestination(DriverDestination.AccountSecurity) },
                        onNavigatePricingSettings = { openDestination(DriverDestination.PricingSettings) },
                        onNavigateUserAgreement = {
                            navController.navigate(DriverDestination.PolicyDocument.createRoute(PolicyDocumentType.UserAgreement.routeValue))
                        },
                        onNavigatePrivacyPolicy = {
                            navController.navigate(DriverDestination.PolicyDocument.createRoute(PolicyDocumentType.PrivacyPolicy.routeValue))
                        },
                        onNavigateHelpCenter = { openDestination(DriverDestination.HelpCenter) },
                        onNavigateLearningCenter = { openDestination(DriverDestination.LearningCenter) },
                        onCheckAppUpdate = {},
                        onToggleVoiceBroadcast = {},
                        onToggleSkipToPickupForSelfCreatedOrders = {},
                        onToggleDefaultCreateOrderSmsStart = {},
                        onToggleDefaultCreateOrderSmsEnd = {},
                        onUpdateServiceAutoScreenOffMinutes = {},
                        onUpdateHistoryOrderDetailTemplate = {},
                        onLogout = signOut,
                    )
                }
                composable(
                    route = DriverDestination.PolicyDocument.route,
                    arguments = listOf(navArgument(DriverDestination.PolicyDocument.ARG_DOCUMENT_TYPE) { type = NavType.StringType }),
                ) { entry ->
                    DriverPolicyDocumentRouteContent(
                        documentType = PolicyDocumentType.fromRouteValue(
                            entry.arguments?.getString(DriverDestination.PolicyDocument.ARG_DOCUMENT_TYPE),
                        ),
                    )
                }
                composable(DriverDestination.Diagnostics.route) {
                    DriverDiagnosticsRouteContent(
                        events = diagnosticEvents.value,
                        crashRecords = crashRecords.value,
                        onRefresh = {
                            diagnosticEvents.value = diagnosticsRepository.recentEvents()
                            crashRecords.value = diagnosticsRepository.recentCrashes()
                        },
                        onClear = {
                            diagnosticsRepository.clearAll()
                            diagnosticEvents.value = emptyList()
                            crashRecords.value = emptyList()
                        },
                    )
                }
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

/**
 * The sign-in page. Every way in (password, SMS code, registration, password reset) ends in the
 * same bootstrap payload, which [onSignedIn] takes over.
 */
@Composable
private fun DriverSignInContent(
    context: Context,
    drawerScope: CoroutineScope,
    backendRepository: LegacyDriverBackendRepository,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultOperationSettings: DriverOperationSettings,
    loginAgreementChecked: MutableState<Boolean>,
    isLoggingIn: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    onSignedIn: (DriverBootstrapPayload) -> Unit,
) {
    val userAgreement = remember {
        AppSessionStorage.restoreCachedPolicyDocument(context, AppSessionStorage.CachedPolicyDocumentKind.UserAgreement)
    }
    val privacyPolicy = remember {
        AppSessionStorage.restoreCachedPolicyDocument(context, AppSessionStorage.CachedPolicyDocumentKind.PrivacyPolicy)
    }
    // Each way in runs the same way: one at a time, the backend's message shown when it fails.
    val signIn: (suspend () -> DriverBootstrapPayload) -> Unit = { request ->
        if (!isLoggingIn.value) {
            drawerScope.launch {
                isLoggingIn.value = true
                loginMessage.value = null
                runCatching { request() }
                    .onSuccess(onSignedIn)
                    .onFailure { error ->
                        loginMessage.value = error.message ?: "登录失败，请稍后重试"
                        loginMessageIsError.value = true
                    }
                isLoggingIn.value = false
            }
        }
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
        onPasswordLogin = { phone, password ->
            signIn {
                loginWithPasswordBootstrap(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    password = password,
                    launchAgentEntry = launchAgentEntry,
                    list = defaultPricingTemplates,
                    settings = defaultOperationSettings,
                )
            }
        },
        onRequestSmsCode = { phone ->
            runCatching { backendRepository.sendDriverLoginSmsCode(phone) }
                .onFailure { error ->
                    loginMessage.value = error.message ?: "验证码发送失败，请稍后重试"
                    loginMessageIsError.value = true
                }
                .isSuccess
        },
        onSmsLogin = { phone, code ->
            signIn {
                loginWithPhoneCodeBootstrap(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    smsCode = code,
                    launchAgentEntry = launchAgentEntry,
                    list = defaultPricingTemplates,
                    settings = defaultOperationSettings,
                )
            }
        },
        onForgotPassword = { phone, newPassword, _ ->
            signIn {
                resetDriverPasswordBootstrap(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    password = newPassword,
                    launchAgentEntry = launchAgentEntry,
                    list = defaultPricingTemplates,
                    settings = defaultOperationSettings,
                )
            }
        },
        onRegister = { phone, password, _ ->
            signIn {
                RegisterDriverAccountLambda(
                    backendRepository = backendRepository,
                    phoneNumber = phone,
                    password = password,
                    launchAgentEntry = launchAgentEntry,
                )(initialTemplates = defaultPricingTemplates, settings = defaultOperationSettings)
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
