/*
 * Renames the driver's current team and then runs a shared refresh that writes into the Compose
 * state holders handed to it. TeamRenameTask is built with the new name, the backend repository
 * and every state holder and service that the package-level refreshTeamSurfaceState needs. When
 * invoked, it reads the team id and current name from teamOverview and passes them, with the
 * account value, to renameDriverTeamFlow together with a refresh callback; it then copies any
 * result into the team feedback states. The callback goes through the companion's
 * refreshTeamSurfaceState, which forwards its arguments positionally to the package-level function
 * of the same name. All state is shared by reference: the holders are the same objects the caller
 * passed in, so any write lands wherever those holders are read.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination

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
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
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
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

/**
 * Packages one rename request as a suspend function value that takes a CoroutineScope, so a caller
 * can build it with all its dependencies up front and run it later as task(scope). Kotlin treats
 * values of (A) -> R and A.() -> R as interchangeable, so an instance also fits where a suspend
 * CoroutineScope receiver block is expected. Besides newTeamName, backendRepository, teamOverview,
 * driverAccount and the two team feedback holders, the constructor arguments are used only to be
 * passed on to the refresh. Plain values such as context, currentDestination and the default
 * pricing templates are fixed when the task is built, while MutableState holders are read whenever
 * the refresh runs.
 */
internal class TeamRenameTask(
    private val newTeamName: String,
    private val backendRepository: LegacyDriverBackendRepository,
    private val teamOverview: MutableState<TeamOverview>,
    private val driverAccount: MutableState<DriverAccount>,
    private val environment: AppEnvironment,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val isListening: MutableState<Boolean>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val drawerScope: CoroutineScope,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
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
    private val workbenchDutyClockId: MutableState<Long?>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val isOnDuty: MutableState<Boolean>,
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
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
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
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
) : suspend (CoroutineScope) -> Unit {
    // The work is one suspending call followed by an optional feedback write, so the write below
    // happens only after renameDriverTeamFlow has returned. Any exception that escapes
    // renameDriverTeamFlow propagates out of invoke and skips the feedback write, which leaves the
    // previous team message and error flag exactly as they were. Running the same task twice sends
    // the same newTeamName both times. The current name and team id are re-read from teamOverview
    // on each run, so the second run sees whatever the first run's refresh left there.
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Guard: without a team id the task returns before renameDriverTeamFlow is called, so no
        // backend work starts and teamFeedbackMessage and teamFeedbackIsError keep their earlier
        // values. For example, an overview whose teamId is null ends here even when newTeamName is
        // non-empty, and this path shows no message at all.
        val teamId = teamOverview.value.teamId ?: return
        // The arguments are positional, so their order must match renameDriverTeamFlow: team id,
        // requested name, current name, account, repository, callback. The current name and the
        // account are read from their holders once, here, so the flow works with the values
        // present at invocation even if those states change while it suspends. Example: with
        // teamName Alpha and newTeamName Beta, the call receives Beta as the requested name and
        // Alpha as the current one. Whether and when the callback runs is up to
        // renameDriverTeamFlow.
        val result = renameDriverTeamFlow(
            teamId,
            newTeamName,
            teamOverview.value.teamName,
            driverAccount.value,
            backendRepository,
            {
                // The callback passes every held dependency to the companion's
                // refreshTeamSurfaceState by name, so the order inside this call is free, and a
                // misspelled or missing name fails to compile instead of silently shifting values.
                // An unqualified call here resolves to the companion member rather than the
                // package-level function, because Kotlin searches the companion's scope before
                // package scope. The lambda reads this task's fields when it runs, and it passes
                // holders rather than their values. Whatever the refresh writes therefore goes
                // straight into the states this task shares with its caller.
                refreshTeamSurfaceState(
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
            },
        )
        // A null result writes nothing, so the message and flag from any earlier action stay in
        // place. Example: a result with isError false and message Renamed sets the flag to false
        // and the message to Renamed. A later run whose flow returns null leaves Renamed showing.
        if (result != null) {
            // Both feedback fields are set together in this branch. A success that follows an
            // earlier failure therefore resets the error flag to false as well as replacing the
            // text.
            teamFeedbackIsError.value = result.isError
            // The message is stored exactly as renameDriverTeamFlow returned it, with no trimming
            // or fallback text added here. Whatever the flow composes is what teamFeedbackMessage
            // holds.
            teamFeedbackMessage.value = result.message
        }
    }

    // Putting the refresh adapter in the companion means it needs no TeamRenameTask instance. It
    // can be called as TeamRenameTask.refreshTeamSurfaceState from anywhere that holds the same
    // set of states. Inside invoke it is reached by its simple name, because companion members are
    // in scope within the class body.
    companion object {
        /**
         * Turns the named-argument call from invoke into the positional call the package-level
         * function takes. The two lists differ only at the start: this one declares teamOverview
         * before driverAccount, while the forwarded call passes driverAccount first; after those
         * two, the forwarded list follows this declaration order. Many neighbouring parameters
         * share a type, for example the MutableState<Boolean> flags walletFeedbackIsError and
         * walletRechargeSubmitting. A swapped pair would still compile, so any change to the
         * package-level signature must be mirrored here position by position. Because the body is
         * a block with no return, any value the package-level function returns is discarded.
         */
        suspend fun refreshTeamSurfaceState(
            environment: AppEnvironment,
            backendRepository: LegacyDriverBackendRepository,
            teamOverview: MutableState<TeamOverview>,
            driverAccount: MutableState<DriverAccount>,
            teamMembers: MutableState<List<TeamMemberUi>>,
            pendingTeamMembers: MutableState<List<TeamMemberUi>>,
            teamRanking: MutableState<List<TeamRankingItemUi>>,
            workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
            activeOrder: MutableState<ActiveServiceOrder?>,
            isListening: MutableState<Boolean>,
            serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
            serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
            lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
            onlineStartedAtEpochMillis: MutableState<Long?>,
            onlineAccumulatedTodayMillis: MutableState<Long>,
            onlineAccumulatedDayKey: MutableState<String?>,
            workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
            remoteKickoutHandled: MutableState<Boolean>,
            context: Context,
            defaultPricingTemplates: List<BillingTemplate>,
            defaultPricingTemplate: BillingTemplate,
            defaultOperationSettings: DriverOperationSettings,
            signedOutSurfaceSeed: DriverAppSurfaceSeed,
            currentDestination: NavDestination?,
            diagnosticsRepository: DriverDiagnosticsRepository,
            orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
            diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
            crashRecords: MutableState<List<DriverCrashRecord>>,
            locationTracker: DriverLocationTracker,
            drawerScope: CoroutineScope,
            dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
            incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
            loginAgreementChecked: MutableState<Boolean>,
            pricingTemplates: MutableState<List<BillingTemplate>>,
            pricingTemplate: MutableState<BillingTemplate>,
            operationSettings: MutableState<DriverOperationSettings>,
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
            workbenchDutyClockId: MutableState<Long?>,
            assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
            myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
            surfacedDispatchOrderId: MutableState<Long?>,
            isOnDuty: MutableState<Boolean>,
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
            flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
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
        ) {
            // Qualified so the call reaches the app-level refresh (with its default flag) rather than this overload.
            com.welririx.driver.navigation.refreshTeamSurfaceState(environment, backendRepository, driverAccount, teamOverview,
                teamMembers, pendingTeamMembers, teamRanking, workbenchTeamLocations, activeOrder,
                isListening, serviceLocationSnapshot, serviceAutoMeterState,
                lastSuccessfulDriverCoordinate, onlineStartedAtEpochMillis,
                onlineAccumulatedTodayMillis, onlineAccumulatedDayKey, workbenchNearbyDrivers,
                remoteKickoutHandled, context, defaultPricingTemplates, defaultPricingTemplate,
                defaultOperationSettings, signedOutSurfaceSeed, currentDestination,
                diagnosticsRepository, orderLifecycleTraceRepository, diagnosticEvents, crashRecords,
                locationTracker, drawerScope, dispatchNearbyDrivers, incomingAssignedDispatch,
                loginAgreementChecked, pricingTemplates, pricingTemplate, operationSettings,
                hydratedSessionKey, failedHydrationSessionKey, forceNavigateWorkbenchOnAuth,
                loginMessage, loginMessageIsError, pendingLoginSmsPhone, pendingLoginSmsCode,
                backendMapConfig, memberPackages, walletWithdrawalRecords, walletDeductionRecords,
                workbenchPromoteBanner, promotionCode, inviteCampaign, promoteBonusRules,
                promoteRuleText, promoteBonusDetails, closedAgentContext, closedAgentMembers,
                agentCenterLoading, closedAgentSubmitting, closedAgentPolicyDialogVisible,
                agentShareSubmitting, agentShareAwaitingConfirmation, agentFeedbackMessage,
                agentFeedbackIsError, dispatchDriversLoading, hallOrders, announcements,
                announcementNoticeUnreadCount, helpCategories, helpQuestions, learningResources,
                workbenchDutyClockId, assignedDispatchOrders, myDispatchOrders,
                surfacedDispatchOrderId, isOnDuty, walletFeedbackMessage, walletFeedbackIsError,
                walletRechargeSubmitting, walletSubmitting, membershipActivatingPackageId,
                teamFeedbackMessage, teamFeedbackIsError, securityFeedbackMessage,
                securityFeedbackIsError, securitySubmitting, messageFeedbackMessage,
                messageFeedbackIsError, messageActionSubmitting, settingsFeedbackMessage,
                settingsFeedbackIsError, settingsPhoneChangeSubmitting,
                settingsAccountCancellationSubmitting, settingsInsuranceTermsDocument,
                walletInsuranceTermsDocument, walletInsuranceClaimDocument,
                walletPrivilegedInsuranceClaimDocument, supportFeedbackMessage,
                supportFeedbackIsError, supportFeedbackSubmitting, supportFeedbackLoading,
                supportFeedbackRecords, profileFeedbackMessage, profileFeedbackIsError,
                avatarUploading, collectionQrUploading, flowFeedbackNotice, journeyProofs,
                isUploadingJourneyProof, journeyProofStatusMessage, settlementRepairTasks,
                runtimeSyncRepairTasks, recoveredOrderNos, pendingWechatBindStorage,
                pendingWechatShareStorage, syncRepository, completedOrderUploadRepository,
                recordingStorage, recordingServiceRecoveryIssue, recordingState, audioUploadQueue,
                loggedRestoredOrderNo, pendingWechatCreateSession, pendingWechatBindingProfile,
                wechatCreatePolling, wechatCreateLastCheckedLabel, wechatCreateFeedbackMessage,
                wechatCreateCancelling, shouldAutoResumeWechatCreate, serviceTrackPointCount,
                settlementReturningHome, workbenchMapInstanceKey, archivedOrders,
                archivedSettlementSnapshots, shouldAutoResumeService,
                shouldAutoResumeListeningAfterSettlement, selectedOrderItem, recentlySettledOrderNo,
                selectedOrderDetail, selectedOrderTrack, syncQueue, completedOrderUploadQueue,
                localOrderSyncTasks,
            )
        }
    }
}
