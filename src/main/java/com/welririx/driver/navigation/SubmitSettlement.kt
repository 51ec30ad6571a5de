/*
 * Commits a driver's confirmed settlement for the active order, first locally and then through
 * follow-up work that runs in the background. The suspend extension runs the shared settlement
 * flow and passes it resolver objects for the location, the recording file and the backend order.
 * It then records diagnostics, archives the settled order locally, and queues repair or backfill
 * tasks according to the backend outcome. Finally it clears the in-service UI state and navigates
 * back to the workbench. Sync-queue marking, audio upload enqueueing and duplicate-completion
 * cleanup are launched in the receiver scope, so they can still be running after the function has
 * returned.
 */
package com.welririx.driver.navigation

import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.currentEpochMillis
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.DriverCapability
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.driverRecordingEnabledByPolicy
import com.welririx.driver.app.canUse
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
import com.welririx.driver.data.audio.withArchivedSegmentFile
import com.welririx.driver.data.audio.settledUploadAllowed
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
import com.welririx.driver.data.backend.DriverOrderUploadSyncScheduler
import com.welririx.driver.data.backend.getTask
import com.welririx.driver.data.backend.markOrderReadyForSync
import com.welririx.driver.data.backend.markOrderSynced
import com.welririx.driver.data.backend.scheduleAudioOnlyImmediate
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.LocalOrderSyncTaskType
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.DriverOrderLifecyclePhase
import com.welririx.driver.data.diagnostics.appendEvent
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlin.system.measureTimeMillis

/**
 * Receives almost all app state as separate MutableState holders and repositories, and writes
 * results back into them. The receiver CoroutineScope is where the follow-up work is launched, so
 * cancelling that scope cancels any follow-up that has not finished yet. If any step before the
 * launch throws, the exception propagates to the caller. In that case the active order is not
 * cleared and no navigation happens, but the finally block still resets the submitting flag.
 */
internal suspend fun CoroutineScope.submitSettlement(
    currentOrder: ActiveServiceOrder,
    environment: AppEnvironment,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel,
    settlementRepairRepository: SettlementRepairQueueRepository,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    context: Context,
    settlementSubmitting: MutableState<Boolean>,
    activeOrder: MutableState<ActiveServiceOrder?>,
    recordingPermissionGranted: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    driverAccount: MutableState<DriverAccount>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    backendRepository: LegacyDriverBackendRepository,
    backendMapConfig: MutableState<DriverBackendMapConfig?>,
    archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    archivedOrders: MutableState<List<OrderListItemUi>>,
    localNotifier: DriverLocalNotifier,
    settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    recordingState: MutableState<DriverRecordingState>,
    shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    recentlySettledOrderNo: MutableState<String?>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    settlementReturningHome: MutableState<Boolean>,
    isListening: MutableState<Boolean>,
    shouldAutoResumeService: MutableState<Boolean>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    navController: NavHostController,
    workbenchMapInstanceKey: MutableState<Long>,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    audioUploadRepository: DriverOrderAudioUploadRepository,
    syncQueue: MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    completedOrderAudioBurstRequest: MutableState<CompletedOrderAudioBurstRequest?>,
    promptSoundPlayer: DriverPromptSoundPlayer,
    isOnDuty: MutableState<Boolean>,
    workbenchDutyClockId: MutableState<Long?>,
    flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    operationSettings: MutableState<DriverOperationSettings>,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    teamOverview: MutableState<TeamOverview>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
    remoteKickoutHandled: MutableState<Boolean>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    pendingLoginSmsPhone: MutableState<String>,
    pendingLoginSmsCode: MutableState<String>,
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
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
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
    isUploadingJourneyProof: MutableState<Boolean>,
    journeyProofStatusMessage: MutableState<String?>,
    runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNos: MutableState<Set<String>>,
    pendingWechatBindStorage: DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    recordingServiceRecoveryIssue: MutableState<String?>,
    loggedRestoredOrderNo: MutableState<String?>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    wechatCreateFeedbackMessage: MutableState<String?>,
    wechatCreateCancelling: MutableState<Boolean>,
    shouldAutoResumeWechatCreate: MutableState<Boolean>,
    serviceTrackPointCount: MutableState<Int>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
) {
    // Set before any work so the UI can show that a submission is in progress. It is reset in the
    // finally block, whether the code below completes or throws.
    settlementSubmitting.value = true
    // Start time for the local_commit performance log. For example, a start at 1_000 ms and a log
    // at 1_250 ms is reported as durationMs=250.
    val settlementFlowStartedAtMs = currentEpochMillis()
    try {
        // The live active order wins over the order captured when the settlement was confirmed.
        val settlementOrder = activeOrder.value ?: currentOrder
        // Checks the recording state for the order being settled. A non-null result is only a
        // warning text: it is logged below and never stops the settlement.
        val recordingBlocker = recordingBlockerForSettlement(
            context = context,
            recordingStorage = recordingStorage,
            hasAudioPermission = recordingPermissionGranted.value,
            activeOrder = settlementOrder,
        )
        // Only a present blocker is logged, at Warning level, with the blocker text as the detail
        // so it can be traced afterwards.
        if (recordingBlocker != null) {
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                level = DriverDiagnosticLevel.Warning,
                title = "结算录音状态提醒",
                detail = recordingBlocker,
                orderNo = settlementOrder.orderNo,
                order = settlementOrder,
            )
        }
        // Logged for every submission before the backend flow runs, with the billed total
        // formatted as currency. This leaves a record even if the flow below throws.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Info,
            title = "提交结算",
            detail = "司机已确认结算，金额 ${formatCurrency(settlementOrder.billingResult.totalYuan)}。",
            orderNo = settlementOrder.orderNo,
            order = settlementOrder,
        )
        // Runs the shared settlement flow with deferBackendSubmission set to false. Whether the
        // backend can be used is judged from the environment and the account at this moment. The
        // flow receives resolver objects instead of raw state, so it can ask for the settlement
        // location, stop the recording, prepare the backend order or attempt a repair as needed.
        // Every later step reads the settled order, the recording file name, the end time and the
        // backend outcome from its result.
        val finalizeResult = submitDriverSettlementFlow(
            canUseAuthenticatedBackend = canUseAuthenticatedBackend(environment, driverAccount.value),
            driverId = driverAccount.value.driverId,
            currentOrder = settlementOrder,
            collectionMethod = collectionMethod,
            collectionQrChannel = collectionQrChannel,
            resolveSettlementLocation = SettlementLocationResolver(
                serviceAutoMeterState = serviceAutoMeterState,
                serviceLocationSnapshot = serviceLocationSnapshot,
                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate
            ),
            stopRecordingAndResolveLatestFileName = RecordingFileNameResolver(
                context = context,
                recordingStorage = recordingStorage,
            ),
            ensureBackendOrder = SettlementBackendOrderPreparer(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccount,
                serviceLocationSnapshot = serviceLocationSnapshot,
                serviceAutoMeterState = serviceAutoMeterState,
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
            deferBackendSubmission = false
        )
        // Later steps use the order returned by the flow, not settlementOrder, so any fields the
        // flow resolved or changed are the ones that get archived and synced.
        val settledOrder = finalizeResult.resolvedOrder
        // Warns only when recording is enabled by policy, is enabled for this order, and no file
        // name came back. A null or blank name both count as missing. If policy disables
        // recording, nothing is logged even when the order flag is true. The order is completed
        // either way.
        if (driverRecordingEnabledByPolicy() && settledOrder.recordingEnabled && finalizeResult.recordingFileName.isNullOrBlank()) {
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                level = DriverDiagnosticLevel.Warning,
                title = "结算录音缺失",
                detail = "结算时没有解析到本单录音文件，订单继续完成，系统保留诊断记录便于排查。",
                orderNo = settledOrder.orderNo,
                order = settledOrder,
            )
        }
        // The outcome decides which queue handles backend follow-up. Pending carries a repair
        // task, Resolved carries a completion result, and LocalOnly and None carry neither.
        val backendOutcome = finalizeResult.backendOutcome
        if (backendOutcome is DriverSettlementBackendOutcome.Pending) {
            // The repair task is stored before the repair list is refreshed, so the refreshed
            // state and the local notifier already include the new task.
            settlementRepairRepository.upsert(backendOutcome.task)
            refreshSettlementRepairTasks(
                repository = settlementRepairRepository,
                localNotifier = localNotifier,
                driverAccountState = driverAccount,
                settlementRepairTasksState = settlementRepairTasks
            )
        }
        // The stored recording session is used only if it belongs to this order. If the stored
        // session is for order "A" while order "B" is being settled, the in-memory recordingState
        // is used instead.
        val settledRecordingSnapshot = recordingStorage.restore()
            .takeIf { it.orderNo == settledOrder.orderNo }
            ?: recordingState.value
        // A non-blank file name from the flow is attached as an archived segment. A null or blank
        // name leaves the snapshot unchanged. This state is what the launched audio step checks
        // and enqueues.
        val archivedRecordingState = finalizeResult.recordingFileName
            ?.takeIf { it.isNotBlank() }
            ?.let { settledRecordingSnapshot.withArchivedSegmentFile(it) }
            ?: settledRecordingSnapshot
        // Read once, before the archive step, which is handed the same MutableState. The route,
        // the ignored-point count and the launched upload check all use the values as they are at
        // this point.
        val finalizedServiceAutoMeterState = serviceAutoMeterState.value
        val settledRouteCoordinates = finalizedServiceAutoMeterState.settlementRouteCoordinates()
        val ignoredGpsPointCount = finalizedServiceAutoMeterState.ignoredPointCount
        // Worked out once here and reused inside the launched block, so the follow-up decisions
        // use the session state from the moment of local commit. Note that the driver id is
        // re-read from driverAccount each time it is used there.
        val canSyncBackend = canUseAuthenticatedBackend(environment, driverAccount.value)

        // Auto-resume needs both the pending flag and the ListenOrder capability. If the flag is
        // true but the account lacks the capability, the result is false and listening stays off
        // after settlement.
        val shouldAutoResume = shouldAutoResumeListeningAfterSettlement.value &&
            driverAccount.value.canUse(DriverCapability.ListenOrder)

        // Writes the settled order into the local archive and snapshot states, with its route,
        // collection method and recording file. This happens before navigation, so the order list
        // already shows the settlement when the workbench appears.
        applyLocalSettlementArchive(
            serviceAutoMeterState = serviceAutoMeterState,
            archivedSettlementSnapshots = archivedSettlementSnapshots,
            archivedOrders = archivedOrders,
            journeyProofs = journeyProofs,
            recentlySettledOrderNo = recentlySettledOrderNo,
            settledOrder = settledOrder,
            endedAtEpochMillis = finalizeResult.endedAtEpochMillis,
            collectionMethod = collectionMethod,
            collectionQrChannel = collectionQrChannel,
            recordingFileName = finalizeResult.recordingFileName,
            routeCoordinates = settledRouteCoordinates
        )
        // A backfill is queued only when the flow settled locally without the backend and a
        // backend session is available now. LocalOnly without a session skips this step, and the
        // launched block only marks the order ready for sync.
        if (backendOutcome is DriverSettlementBackendOutcome.LocalOnly && canSyncBackend) {
            // Clears any queued tasks for this order before the backfill task is built. If
            // buildLocalOrderSyncTask returns null, the old tasks are still gone and nothing new
            // is enqueued.
            localOrderSyncRepository.removeOrderTasks(settledOrder.orderNo)
            buildLocalOrderSyncTask(
                driverId = driverAccount.value.driverId,
                orderNo = settledOrder.orderNo,
                type = LocalOrderSyncTaskType.BackfillSettledOrder,
            )?.let { task ->
                enqueueLocalOrderSync(
                    repository = localOrderSyncRepository,
                    localNotifier = localNotifier,
                    driverAccount = driverAccount,
                    localOrderSyncTasks = localOrderSyncTasks,
                    task = task
                )
            }
        }
        // Recovery scheduling is requested for every outcome, before the UI reset.
        DriverOrderUploadSyncScheduler.scheduleRecovery(context)
        // From here on the in-service state is torn down. Clearing the active order means any
        // later read of activeOrder.value finds no order in service.
        settlementReturningHome.value = true
        activeOrder.value = null
        // Listening resumes only if the check above allowed it. Both auto-resume flags are cleared
        // so that the next service does not inherit them.
        isListening.value = shouldAutoResume
        shouldAutoResumeService.value = false
        shouldAutoResumeListeningAfterSettlement.value = false
        // Selected order item, detail and track are cleared so the workbench does not reopen the
        // order that was just settled.
        selectedOrderItem.value = null
        selectedOrderDetail.value = null
        selectedOrderTrack.value = null
        // Runs after the state resets above, so by the time navigation is requested the active
        // order and the selections are already null.
        returnToWorkbench(
            currentDestination,
            navController,
            workbenchMapInstanceKey,
            true,
            "settlement_confirmed"
        )
        // Measures the whole local commit, from the start time above to after navigation. The
        // launched follow-up work is not included.
        Log.i(
            "ThwSettlementPerformance",
            "local_commit order=${settledOrder.orderNo} durationMs=${currentEpochMillis() - settlementFlowStartedAtMs}",
        )

        // Queue bookkeeping and upload follow-up run after the UI has already returned to the workbench.
        launch {
            // Each background stage is timed separately and logged under the same tag as the local
            // commit, so the log shows how long the sync bookkeeping and the audio preparation
            // each took for an order.
            val syncSchedulerRefreshElapsedMs = measureTimeMillis {
                // Covers every outcome. Pending aligns the repair task with the sync queues,
                // Resolved marks the order synced, and LocalOnly or None mark it ready for sync.
                when (backendOutcome) {
                    is DriverSettlementBackendOutcome.Pending -> {
                        // Uses the same task that was upserted before navigation, so its queue
                        // status is synced against a record that already exists.
                        syncSettlementRepairTaskQueueStatus(
                            settlementRepairRepository = settlementRepairRepository,
                            localOrderSyncRepository = localOrderSyncRepository,
                            orderSyncRepository = syncRepository,
                            task = backendOutcome.task,
                        )
                    }

                    is DriverSettlementBackendOutcome.Resolved -> {
                        // Reached only when the flow returned a Resolved outcome.
                        syncRepository.markOrderSynced(
                            settledOrder.orderNo,
                            "结算已核准"
                        )
                    }
                    is DriverSettlementBackendOutcome.LocalOnly, DriverSettlementBackendOutcome.None -> {
                        // Leaves the order pending in the sync repository so that scheduled sync
                        // work can pick it up.
                        syncRepository.markOrderReadyForSync(
                            settledOrder.orderNo
                        )
                    }
                }
            }
            Log.i(
                "ThwSettlementPerformance",
                "sync_scheduler_refresh order=${settledOrder.orderNo} durationMs=$syncSchedulerRefreshElapsedMs",
            )
            val audioPrepareElapsedMs = measureTimeMillis {
                // The audio upload is queued only if policy enables recording and the storage
                // allows an upload for this recording state, order and meter snapshot. Otherwise
                // this stage does nothing and only its timing is logged.
                if (driverRecordingEnabledByPolicy() &&
                    recordingStorage.settledUploadAllowed(
                        recordingState = archivedRecordingState,
                        orderNo = settledOrder.orderNo,
                        serviceAutoMeterState = finalizedServiceAutoMeterState,
                    )
                ) {
                    // Runs after the outcome step. For a Resolved order with uploadable audio, the
                    // order is therefore marked ready for sync again after having been marked
                    // synced.
                    syncRepository.markOrderReadyForSync(
                        settledOrder.orderNo
                    )
                    // The repository returns the new queue snapshot, which replaces the UI state
                    // directly. The settlement end time is stored as the upload's settled-at time.
                    audioUploadQueue.value = audioUploadRepository.enqueueCompletedOrderAudio(
                        orderNo = settledOrder.orderNo,
                        recordingState = archivedRecordingState,
                        settledAtEpochMillis = finalizeResult.endedAtEpochMillis,
                    )
                }
            }
            Log.i(
                "ThwSettlementPerformance",
                "audio_prepare order=${settledOrder.orderNo} durationMs=$audioPrepareElapsedMs",
            )

            // The cleanup below runs only when the backend resolved the completion and reported it
            // as duplicated. Every other outcome, including Resolved with duplicated false or
            // null, ends the follow-up here.
            if ((backendOutcome as? DriverSettlementBackendOutcome.Resolved)?.completionResult?.duplicated == true) {
                // The completed-order upload task for this order is removed first. A null driver
                // id falls back to 0L here, and the same fallback is used in the lookup and
                // cleanup calls below.
                completedOrderUploadRepository.removeTask(
                    actorDriverId = driverAccount.value.driverId ?: 0L,
                    orderNo = settledOrder.orderNo
                )
                // Looks up whether an audio task exists for this order after the enqueue stage
                // above. The result only decides whether an audio-only upload is scheduled.
                val audioTask = audioUploadRepository.getTask(
                    actorDriverId = driverAccount.value.driverId ?: 0L,
                    orderNo = settledOrder.orderNo
                )
                // An audio-only upload is scheduled immediately only when an audio task exists and
                // a backend session was available at commit time. It uses the order number stored
                // on the task.
                if (audioTask != null && canSyncBackend) {
                    DriverOrderUploadSyncScheduler.scheduleAudioOnlyImmediate(context, audioTask.orderNo)
                }
                // With a session, the order's local data is cleaned up and the lists are
                // refreshed. Without one, only a trace event and a debug log record that the
                // duplicate was left for later.
                if (canSyncBackend) {
                    // Removes the order-scoped recording and task for this order. This runs after
                    // the audio task lookup and the scheduling call above.
                    cleanupOrderScopedData(
                        environment = environment,
                        driverId = driverAccount.value.driverId ?: 0L,
                        orderNo = settledOrder.orderNo,
                        recordingStorage = recordingStorage,
                        context = context,
                        removeOrderRecording = true,
                        removeTask = true
                    )
                    // Reloads the queue snapshots after the cleanup, so the audio queue state no
                    // longer shows entries that the cleanup removed.
                    refreshPostSettlementQueueSnapshots(
                        syncRepository = syncRepository,
                        localOrderSyncRepository = localOrderSyncRepository,
                        driverId = driverAccount.value.driverId ?: 0L,
                        audioUploadRepository = audioUploadRepository,
                        audioUploadQueue = audioUploadQueue
                    )
                    // A quiet refresh: no loading state, and a failure keeps the list as it was.
                    runCatching {
                        // Any exception from the refresh is caught and its result is ignored, so
                        // the two trace events below are appended whether or not the refresh
                        // succeeds.
                        refreshOrdersFromBackend(
                            environment = environment,
                            backendRepository = backendRepository,
                            archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                            driverAccount = driverAccount,
                            archivedSettlementSnapshots = archivedSettlementSnapshots,
                            settlementRepairTasks = settlementRepairTasks,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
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
                        )
                    }
                    // Records that a duplicate completion was reconciled on the device. It is
                    // appended after the cleanup and refresh attempts, whatever they returned.
                    orderLifecycleTraceRepository.appendEvent(
                        orderNo = settledOrder.orderNo,
                        eventType = "audio_upload_reconciled_on_completion_duplicate",
                        phase = DriverOrderLifecyclePhase.Uploading,
                        driverId = driverAccount.value.driverId,
                        source = "submit_settlement",
                        detail = "结算完成命中 duplicate，但原 completed 上传任务仍残留；前台已主动收口完成态，并尝试补发音频后立即清理本单待办。"
                    )
                    // A second event for the same order and phase, recording that audio follow-up
                    // was queued and local leftovers were cleared.
                    orderLifecycleTraceRepository.appendEvent(
                        orderNo = settledOrder.orderNo,
                        eventType = "audio_follow_up_enqueued_on_completion_duplicate",
                        phase = DriverOrderLifecyclePhase.Uploading,
                        driverId = driverAccount.value.driverId,
                        source = "submit_settlement",
                        detail = "结算完成命中 duplicate 后已把补发音频排入统一调度器，并同步清理本单 completed 上传残留、待办和派生展示状态。"
                    )
                } else {
                    // Reached only for a duplicated completion while no backend session was
                    // available at commit time. The detail text includes the canSyncBackend value,
                    // which is always false in this branch.
                    orderLifecycleTraceRepository.appendEvent(
                        orderNo = settledOrder.orderNo,
                        eventType = "completion_duplicate_skip_backend_sync",
                        phase = DriverOrderLifecyclePhase.Uploading,
                        driverId = driverAccount.value.driverId,
                        source = "submit_settlement",
                        detail = "结算完成命中 duplicate，但当前无可用后端会话；Android 仅记录本地恢复，待登录恢复后再补后台链路，tokenPresent=${canSyncBackend}。"
                    )
                    // Debug-level counterpart of the trace event above, under a separate tag.
                    Log.d(
                        "ThwSettlementSync",
                        "skip duplicate backend follow-up order=${settledOrder.orderNo} canSyncBackend=$canSyncBackend"
                    )
                }
            }
        }

    } finally {
        // Runs as soon as the code before it finishes or throws. The launch call does not wait for
        // its block, so the flag is usually false again while the background follow-up is still
        // running.
        settlementSubmitting.value = false
    }
}
