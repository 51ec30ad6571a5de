/*
 * Finishes an order whose settlement the driver has confirmed, as a fixed sequence of bookkeeping
 * steps. First it reconciles the backend settlement outcome with the settlement repair queue. Then
 * it queues sync events, persists the recording, and queues a backfill task when the order was
 * only settled locally. With an authenticated backend it also archives the order, queues its audio
 * upload and schedules recovery uploads; either way it clears the order's lifecycle trace. It can
 * then resume listening, and finally forces an upload flush and refreshes orders. Results are
 * shared through the MutableState holders passed in: repository calls return snapshots that
 * overwrite those holders, so later steps read what earlier steps wrote.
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
import com.welririx.driver.data.backend.DriverOrderUploadSyncScheduler
import com.welririx.driver.data.backend.toSyncEvent
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
import com.welririx.driver.data.backend.LocalOrderSyncTaskType
import com.welririx.driver.data.backend.RuntimeSyncRepairTask
import com.welririx.driver.data.backend.ServiceSyncEventType
import com.welririx.driver.data.backend.SettlementRepairQueueRepository
import com.welririx.driver.data.backend.SettlementRepairTask
import com.welririx.driver.data.backend.SyncQueueSnapshot
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the post-settlement steps for `confirmedSettlementOrder`. Its `element` is read at each use
 * rather than captured once. Most state parameters are only forwarded to
 * `startWorkbenchListening`, `logDiagnostic`, `attemptSettlementRepair` or
 * `refreshOrdersFromBackend`. The ones this body writes directly are `syncQueueState`,
 * `completedOrderUploadQueueState`, `audioUploadQueueState` and
 * `completedOrderAudioBurstRequestState`. `settlementMeterState`, `settlementRouteCoordinates` and
 * `settlementResult` describe the settlement itself, while `serviceAutoMeterStateState` is the
 * live meter state handed to helpers. The function returns nothing; every outcome is reported
 * through state updates and diagnostic events.
 */
internal suspend fun finishSettledOrder(
    context: Context,
    audioUploadRepository: DriverOrderAudioUploadRepository,
    settlementRepairRepository: SettlementRepairQueueRepository,
    backendOutcome: DriverSettlementBackendOutcome,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    localOrderSyncRepository: LocalOrderSyncQueueRepository,
    normalizedRecordingState: DriverRecordingState,
    canUseAuthenticatedBackend: Boolean,
    settlementRouteCoordinates: List<DriverMapCoordinate>,
    settlementIgnoredPointCount: Int,
    settlementMeterState: ServiceAutoMeterState,
    confirmedSettlementOrder: Ref.ObjectRef<ActiveServiceOrder>,
    settlementResult: DriverSettlementSubmitResult,
    collectionMethod: SettlementCollectionMethod,
    collectionQrChannel: SettlementQrChannel,
    shouldResumeListening: Boolean,
    localNotifier: DriverLocalNotifier,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastResolvedLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    archivedOrdersState: MutableState<List<OrderListItemUi>>,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    completedOrderAudioBurstRequestState: MutableState<CompletedOrderAudioBurstRequest?>,
    promptSoundPlayer: DriverPromptSoundPlayer,
    isOnDutyState: MutableState<Boolean>,
    workbenchDutyClockIdState: MutableState<Long?>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    isListeningState: MutableState<Boolean>,
    operationSettingsState: MutableState<DriverOperationSettings>,
    workbenchNearbyDriversState: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocationsState: MutableState<List<DriverBackendTeamLocation>>,
    teamOverviewState: MutableState<TeamOverview>,
    onlineStartedAtEpochMillisState: MutableState<Long?>,
    onlineAccumulatedTodayMillisState: MutableState<Long>,
    onlineAccumulatedDayKeyState: MutableState<String?>,
    remoteKickoutHandledState: MutableState<Boolean>,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    dispatchNearbyDriversState: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    loginAgreementCheckedState: MutableState<Boolean>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    pricingTemplateState: MutableState<BillingTemplate>,
    hydratedSessionKeyState: MutableState<String?>,
    failedHydrationSessionKeyState: MutableState<String?>,
    forceNavigateWorkbenchOnAuthState: MutableState<Boolean>,
    loginMessageState: MutableState<String?>,
    loginMessageIsErrorState: MutableState<Boolean>,
    pendingLoginSmsPhoneState: MutableState<String>,
    pendingLoginSmsCodeState: MutableState<String>,
    memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecordsState: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecordsState: MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBannerState: MutableState<DriverBackendPromoteBanner?>,
    promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleTextState: MutableState<String?>,
    promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    agentCenterLoadingState: MutableState<Boolean>,
    closedAgentSubmittingState: MutableState<Boolean>,
    closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    agentShareSubmittingState: MutableState<Boolean>,
    agentShareAwaitingConfirmationState: MutableState<Boolean>,
    agentFeedbackMessageState: MutableState<String?>,
    agentFeedbackIsErrorState: MutableState<Boolean>,
    dispatchDriversLoadingState: MutableState<Boolean>,
    hallOrdersState: MutableState<List<GrabOrderCandidate>>,
    announcementsState: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCountState: MutableState<Int>,
    helpCategoriesState: MutableState<List<HelpCategoryUi>>,
    helpQuestionsState: MutableState<List<HelpQuestionUi>>,
    learningResourcesState: MutableState<List<LearningResourceUi>>,
    teamMembersState: MutableState<List<TeamMemberUi>>,
    pendingTeamMembersState: MutableState<List<TeamMemberUi>>,
    teamRankingState: MutableState<List<TeamRankingItemUi>>,
    assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderIdState: MutableState<Long?>,
    walletFeedbackMessageState: MutableState<String?>,
    walletFeedbackIsErrorState: MutableState<Boolean>,
    walletRechargeSubmittingState: MutableState<Boolean>,
    walletSubmittingState: MutableState<Boolean>,
    membershipActivatingPackageIdState: MutableState<Long?>,
    teamFeedbackMessageState: MutableState<String?>,
    teamFeedbackIsErrorState: MutableState<Boolean>,
    securityFeedbackMessageState: MutableState<String?>,
    securityFeedbackIsErrorState: MutableState<Boolean>,
    securitySubmittingState: MutableState<Boolean>,
    messageFeedbackMessageState: MutableState<String?>,
    messageFeedbackIsErrorState: MutableState<Boolean>,
    messageActionSubmittingState: MutableState<Boolean>,
    settingsFeedbackMessageState: MutableState<String?>,
    settingsFeedbackIsErrorState: MutableState<Boolean>,
    settingsPhoneChangeSubmittingState: MutableState<Boolean>,
    settingsAccountCancellationSubmittingState: MutableState<Boolean>,
    settingsInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    supportFeedbackMessageState: MutableState<String?>,
    supportFeedbackIsErrorState: MutableState<Boolean>,
    supportFeedbackSubmittingState: MutableState<Boolean>,
    supportFeedbackLoadingState: MutableState<Boolean>,
    supportFeedbackRecordsState: MutableState<List<DriverBackendFeedbackRecord>>,
    profileFeedbackMessageState: MutableState<String?>,
    profileFeedbackIsErrorState: MutableState<Boolean>,
    avatarUploadingState: MutableState<Boolean>,
    collectionQrUploadingState: MutableState<Boolean>,
    journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    isUploadingJourneyProofState: MutableState<Boolean>,
    journeyProofStatusMessageState: MutableState<String?>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    driverAccountState: MutableState<DriverAccount>,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNosState: MutableState<Set<String>>,
    pendingWechatBindStorage: DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    recordingServiceRecoveryIssueState: MutableState<String?>,
    recordingStateState: MutableState<DriverRecordingState>,
    loggedRestoredOrderNoState: MutableState<String?>,
    pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfileState: MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePollingState: MutableState<Boolean>,
    wechatCreateLastCheckedLabelState: MutableState<String?>,
    wechatCreateFeedbackMessageState: MutableState<String?>,
    wechatCreateCancellingState: MutableState<Boolean>,
    shouldAutoResumeWechatCreateState: MutableState<Boolean>,
    serviceTrackPointCountState: MutableState<Int>,
    settlementReturningHomeState: MutableState<Boolean>,
    workbenchMapInstanceKeyState: MutableState<Long>,
    archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
    shouldAutoResumeServiceState: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlementState: MutableState<Boolean>,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    recentlySettledOrderNoState: MutableState<String?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>
) {
    // Only the Resolved and Pending outcomes touch the repair queue here. None does nothing at
    // all. LocalOnly is also skipped in this `when`, but it is handled further down, where it
    // triggers a backfill task when an authenticated backend is available.
    when (backendOutcome) {
        DriverSettlementBackendOutcome.None -> Unit

        is DriverSettlementBackendOutcome.Resolved -> {
            // The backend has already accepted the settlement, so the repair task identified by
            // `taskId` is dropped from the repository. The refresh that follows brings
            // `settlementRepairTasksState` and the local notifier in line with the repository.
            settlementRepairRepository.remove(backendOutcome.taskId)
            // Refreshing after the removal, not before, keeps the visible repair task list from
            // still showing a task the repository no longer holds.
            refreshSettlementRepairTasks(
                repository = settlementRepairRepository,
                localNotifier = localNotifier,
                driverAccountState = driverAccountState,
                settlementRepairTasksState = settlementRepairTasksState
            )
        }

        is DriverSettlementBackendOutcome.Pending -> {
            // Makes one immediate repair attempt for the pending task, using the current account,
            // location, meter, active order and archive states. The returned task carries
            // `isResolved`, which decides whether the task is dropped or stored for another try,
            // and which summary the recovery sync event carries.
            val repairedTask = attemptSettlementRepair(
                environment = environment,
                backendRepository = backendRepository,
                driverAccount = driverAccountState,
                serviceLocationSnapshot = serviceLocationSnapshotState,
                serviceAutoMeterState = serviceAutoMeterStateState,
                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
                context = context,
                activeOrder = activeOrderState,
                archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                backendMapConfig = backendMapConfigState,
                archivedOrders = archivedOrdersState,
                task = backendOutcome.task
            )
            // A resolved repair is removed by the returned task's `id`. Removing it here means the
            // task is not retried again later.
            if (repairedTask.isResolved) {
                settlementRepairRepository.remove(repairedTask.id)
            } else {
                // An unresolved task is written back with upsert, inserting it or replacing the
                // stored entry. The repository therefore holds the task as it stands after this
                // attempt rather than a stale copy.
                settlementRepairRepository.upsert(repairedTask)
            }
            // Runs after both branches, so the repair task state reflects the removal or the
            // upsert just made.
            refreshSettlementRepairTasks(
                repository = settlementRepairRepository,
                localNotifier = localNotifier,
                driverAccountState = driverAccountState,
                settlementRepairTasksState = settlementRepairTasksState
            )
            // Queues a RecoveryQueued event for the order, and `syncQueueState` takes the snapshot
            // that enqueue returns. If the repair succeeded, the summary is the fixed text saying
            // backend settlement status was synced. If it failed, the summary is the
            // `recoveryPayloadSummary` carried by the Pending outcome. The network condition is
            // read from the order itself.
            syncQueueState.value = syncRepository.enqueue(
                event = confirmedSettlementOrder.element.toSyncEvent(
                    type = ServiceSyncEventType.RecoveryQueued,
                    payloadSummary = if (repairedTask.isResolved) {
                        "后台结算状态已同步"
                    } else {
                        // Only reached when the immediate repair attempt left the task unresolved.
                        // In that case the task is stored again, and this summary describes the
                        // pending recovery.
                        backendOutcome.recoveryPayloadSummary
                    }
                ),
                networkCondition = confirmedSettlementOrder.element.networkCondition
            )
        }

        is DriverSettlementBackendOutcome.LocalOnly -> Unit
    }

    // Every outcome queues a SettlementSubmitted event for the local settlement snapshot. For a
    // Pending outcome this event follows the RecoveryQueued event, so the sync queue receives two
    // events for the order in that order. Each enqueue replaces `syncQueueState` with the latest
    // snapshot.
    syncQueueState.value = syncRepository.enqueue(
        event = confirmedSettlementOrder.element.toSyncEvent(
            type = ServiceSyncEventType.SettlementSubmitted,
            payloadSummary = "司机端提交本地结算快照"
        ),
        networkCondition = confirmedSettlementOrder.element.networkCondition
    )
    // The recording state is persisted only when it belongs to the order being finished. A
    // recording state carrying another order number is left as it is in storage.
    if (normalizedRecordingState.orderNo == confirmedSettlementOrder.element.orderNo) {
        recordingStorage.persist(normalizedRecordingState)
    }
    // A settlement that only exists locally gets a backfill task, but only when an authenticated
    // backend is available. Existing local sync tasks for the order are removed first, so the
    // backfill task is not added alongside older tasks for the same order. If
    // `buildLocalOrderSyncTask` returns null, nothing is queued, and the earlier removal still
    // stands.
    if (backendOutcome is DriverSettlementBackendOutcome.LocalOnly && canUseAuthenticatedBackend) {
        localOrderSyncRepository.removeOrderTasks(confirmedSettlementOrder.element.orderNo)
        buildLocalOrderSyncTask(
            driverId = driverAccountState.value.driverId,
            orderNo = confirmedSettlementOrder.element.orderNo,
            type = LocalOrderSyncTaskType.BackfillSettledOrder
        )?.let { task ->
            enqueueLocalOrderSync(
                repository = localOrderSyncRepository,
                localNotifier = localNotifier,
                driverAccount = driverAccountState,
                localOrderSyncTasks = localOrderSyncTasksState,
                task = task
            )
        }
    }

    // Archiving, audio upload and recovery scheduling need an authenticated backend. Without one,
    // the only cleanup is clearing the lifecycle trace. Both branches clear that trace as their
    // last step.
    if (canUseAuthenticatedBackend) {
        // Records an info event once archiving is queued. For example, 120 route coordinates and 3
        // ignored points give a detail string that reports 120 points and 3 ignored points.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            level = DriverDiagnosticLevel.Info,
            title = "完单归档已入队",
            detail = "轨迹 ${settlementRouteCoordinates.size} 点，忽略点 $settlementIgnoredPointCount 个。",
            orderNo = confirmedSettlementOrder.element.orderNo,
            order = confirmedSettlementOrder.element
        )
        // The trace JSON must be built before `clear` runs for this order at the end of the
        // branch, because clearing first would leave nothing to include. It uses
        // `settlementMeterState`, the meter state captured for this settlement, rather than the
        // live meter state.
        val traceSummary = orderLifecycleTraceRepository.buildCompletedOrderTraceJson(
            order = confirmedSettlementOrder.element,
            serviceAutoMeterState = settlementMeterState
        )
        // Queues the completed order for upload with its route, recording, collection method and
        // QR channel, the trace JSON and the settlement's end time.
        // `completedOrderUploadQueueState` takes the returned snapshot. The audio enqueue below
        // uses the same `endedAtEpochMillis`, so both uploads share one settlement time.
        completedOrderUploadQueueState.value = completedOrderUploadRepository.enqueueCompletedOrder(
            order = confirmedSettlementOrder.element,
            driverAccount = driverAccountState.value,
            routeCoordinates = settlementRouteCoordinates,
            recordingState = normalizedRecordingState,
            settledAtEpochMillis = settlementResult.endedAtEpochMillis,
            collectionMethod = collectionMethod,
            collectionQrChannel = collectionQrChannel,
            payloadSummary = "司机端完成订单归档",
            orderLifecycleTraceJson = traceSummary,
            serviceAutoMeterState = settlementMeterState
        )
        // Audio handling only runs when audio upload is enabled. When it is disabled, no audio
        // task is queued, no audio warning is logged and no burst request is set, but recovery is
        // still scheduled.
        if (audioUploadRepository.isUploadEnabled()) {
            // Counting this order's pending audio tasks before and after enqueueing shows whether a task was created.
            val pendingBeforeEnqueue = audioUploadQueueState.value.pendingTasks.count { task ->
                task.orderNo == confirmedSettlementOrder.element.orderNo
            }
            // The audio queue state is replaced by the returned snapshot. That replacement is why
            // the count taken next reflects the enqueue just made.
            audioUploadQueueState.value = audioUploadRepository.enqueueCompletedOrderAudio(
                orderNo = confirmedSettlementOrder.element.orderNo,
                recordingState = normalizedRecordingState,
                settledAtEpochMillis = settlementResult.endedAtEpochMillis
            )
            // Counts pending audio tasks for this order in the new snapshot. For example, 0 before
            // and 1 after means a task was created and a burst request follows. 1 before and 1
            // after means nothing was added, which produces the "not enqueued" warning when a
            // recording file exists.
            val pendingAfterEnqueue = audioUploadQueueState.value.pendingTasks.count { task ->
                task.orderNo == confirmedSettlementOrder.element.orderNo
            }
            // A recording counts as prepared when `recordingFileName` is neither null nor blank.
            // This check comes after the enqueue call, so the enqueue is always attempted when
            // upload is enabled, whatever the file name.
            val hasPreparedRecording = !settlementResult.recordingFileName.isNullOrBlank()
            // A missing recording file takes precedence over the task count comparison. In that
            // case only the "no local recording file" warning is logged, even if the counts
            // changed.
            if (!hasPreparedRecording) {
                logDiagnostic(
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrderState,
                    serviceAutoMeterState = serviceAutoMeterStateState,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    level = DriverDiagnosticLevel.Warning,
                    title = "完单录音未找到本地文件",
                    detail = "结算时未解析到可上传的录音文件，系统已跳过本次录音补传。",
                    orderNo = confirmedSettlementOrder.element.orderNo,
                    order = confirmedSettlementOrder.element
                )
            } else if (pendingAfterEnqueue <= pendingBeforeEnqueue) {
                // A file name exists, but the pending count for the order did not grow. This
                // covers a count that stayed the same or dropped. A warning is logged instead of a
                // burst request, and the detail says the upload will be tried again later.
                logDiagnostic(
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrderState,
                    serviceAutoMeterState = serviceAutoMeterStateState,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    level = DriverDiagnosticLevel.Warning,
                    title = "完单录音未成功入队",
                    detail = "已找到录音文件，但未生成上传任务，系统会继续等待下次补传。",
                    orderNo = confirmedSettlementOrder.element.orderNo,
                    order = confirmedSettlementOrder.element
                )
            } else {
                // Only an enqueue that raised the order's pending audio task count sets a burst
                // request. The request carries the order number and replaces any earlier request
                // held in the state.
                completedOrderAudioBurstRequestState.value =
                    CompletedOrderAudioBurstRequest(orderNo = confirmedSettlementOrder.element.orderNo)
            }
        }
        // Upload recovery is scheduled for every authenticated finish, whatever the audio outcome,
        // including when audio upload is disabled.
        DriverOrderUploadSyncScheduler.scheduleRecovery(context)
        // Runs after `buildCompletedOrderTraceJson` has read the trace, so the archived upload
        // still carries it.
        orderLifecycleTraceRepository.clear(confirmedSettlementOrder.element.orderNo)
    } else {
        // No archive is built without an authenticated backend, so the order's trace is simply
        // discarded.
        orderLifecycleTraceRepository.clear(confirmedSettlementOrder.element.orderNo)
    }
    // Listening is resumed only when the caller asks for it. `showFlowFeedback = false` is passed
    // so resuming does not raise its own flow feedback notice; the outcome is reported through the
    // diagnostic that follows instead.
    if (shouldResumeListening) {
        // Every shared state is forwarded so that resuming listening can update duty, location,
        // order and screen data in one pass. The Boolean result says whether listening actually
        // resumed.
        val resumed = startWorkbenchListening(
            environment = environment,
            backendRepository = backendRepository,
            promptSoundPlayer = promptSoundPlayer,
            driverAccount = driverAccountState,
            serviceLocationSnapshot = serviceLocationSnapshotState,
            lastResolvedLocationSnapshot = lastResolvedLocationSnapshotState,
            lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshotState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateState,
            isOnDuty = isOnDutyState,
            workbenchDutyClockId = workbenchDutyClockIdState,
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            flowFeedbackNotice = flowFeedbackNoticeState,
            isListening = isListeningState,
            operationSettings = operationSettingsState,
            workbenchNearbyDrivers = workbenchNearbyDriversState,
            workbenchTeamLocations = workbenchTeamLocationsState,
            teamOverview = teamOverviewState,
            onlineStartedAtEpochMillis = onlineStartedAtEpochMillisState,
            onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillisState,
            onlineAccumulatedDayKey = onlineAccumulatedDayKeyState,
            remoteKickoutHandled = remoteKickoutHandledState,
            context = context,
            defaultPricingTemplates = defaultPricingTemplates,
            defaultPricingTemplate = defaultPricingTemplate,
            defaultOperationSettings = defaultOperationSettings,
            signedOutSurfaceSeed = signedOutSurfaceSeed,
            locationTracker = locationTracker,
            drawerScope = drawerScope,
            dispatchNearbyDrivers = dispatchNearbyDriversState,
            incomingAssignedDispatch = incomingAssignedDispatchState,
            loginAgreementChecked = loginAgreementCheckedState,
            pricingTemplates = pricingTemplatesState,
            pricingTemplate = pricingTemplateState,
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
            teamMembers = teamMembersState,
            pendingTeamMembers = pendingTeamMembersState,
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
            pendingWechatCreateSession = pendingWechatCreateSessionState,
            pendingWechatBindingProfile = pendingWechatBindingProfileState,
            wechatCreatePolling = wechatCreatePollingState,
            wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabelState,
            wechatCreateFeedbackMessage = wechatCreateFeedbackMessageState,
            wechatCreateCancelling = wechatCreateCancellingState,
            shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreateState,
            serviceTrackPointCount = serviceTrackPointCountState,
            settlementReturningHome = settlementReturningHomeState,
            workbenchMapInstanceKey = workbenchMapInstanceKeyState,
            archivedOrders = archivedOrdersState,
            archivedSettlementSnapshots = archivedSettlementSnapshotsState,
            shouldAutoResumeService = shouldAutoResumeServiceState,
            shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlementState,
            selectedOrderItem = selectedOrderItemState,
            recentlySettledOrderNo = recentlySettledOrderNoState,
            selectedOrderDetail = selectedOrderDetailState,
            selectedOrderTrack = selectedOrderTrackState,
            syncQueue = syncQueueState,
            completedOrderUploadQueue = completedOrderUploadQueueState,
            localOrderSyncTasks = localOrderSyncTasksState,
            showFlowFeedback = false
        )
        // Logs Info with the success title and detail when listening resumed. Otherwise it logs
        // Warning and says the current state was kept. Unlike the other diagnostics in this
        // function, this one is passed only the order number, not the order.
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrderState,
            serviceAutoMeterState = serviceAutoMeterStateState,
            diagnosticEvents = diagnosticEventsState,
            crashRecords = crashRecordsState,
            level = if (resumed) DriverDiagnosticLevel.Info else DriverDiagnosticLevel.Warning,
            title = if (resumed) "完单后自动恢复听单" else "完单后自动恢复听单失败",
            detail = if (resumed) {
                "订单结束后已自动恢复听单状态。"
            } else {
                "订单结束后未能自动恢复听单，已保持当前状态。"
            },
            orderNo = confirmedSettlementOrder.element.orderNo
        )
    }
    // This second authenticated block runs after any listening resume. The forced flush and the
    // order refresh therefore happen after the driver is back to listening.
    if (canUseAuthenticatedBackend) {
        // The flush is forced, as one the driver starts: tasks waiting on backoff go too. Any
        // throwable other than CancellationException is turned into a retry warning, and its message
        // is used when one exists. A CancellationException is rethrown so cancellation propagates.
        runCatching {
            // `completedOrderUploadQueueState` changes only when the flush returns. If it throws,
            // the state keeps the snapshot produced by the enqueue above.
            completedOrderUploadQueueState.value = completedOrderUploadRepository.flush(force = true)
        }.onFailure { throwable ->
            if (throwable is CancellationException) throw throwable
            // Reported as a Warning, so the failure stays visible while the queued archive waits
            // for a later upload. The detail is the throwable's message when it has one, and
            // otherwise fixed text saying the upload will continue.
            logDiagnostic(
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterStateState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
                level = DriverDiagnosticLevel.Warning,
                title = "完单轨迹归档补传待重试",
                detail = throwable.message ?: "订单轨迹归档未即时完成，系统将继续补传。",
                orderNo = confirmedSettlementOrder.element.orderNo,
                order = confirmedSettlementOrder.element
            )
        }
        // The refresh's result and any failure are both dropped. A refresh that throws leaves the
        // steps already done in place, and the function still returns normally.
        runCatching {
            // Reloads orders from the backend into the archive, repair, active order, journey
            // proof and pricing states. It uses the `archivedSettlementSnapshotsByOrderNo` map the
            // caller passed in, not one rebuilt from `archivedSettlementSnapshotsState` after the
            // earlier steps.
            refreshOrdersFromBackend(
                environment = environment,
                backendRepository = backendRepository,
                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                driverAccount = driverAccountState,
                archivedSettlementSnapshots = archivedSettlementSnapshotsState,
                settlementRepairTasks = settlementRepairTasksState,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterStateState,
                archivedOrders = archivedOrdersState,
                journeyProofs = journeyProofsState,
                recentlySettledOrderNo = recentlySettledOrderNoState,
                shouldAutoResumeService = shouldAutoResumeServiceState,
                loggedRestoredOrderNo = loggedRestoredOrderNoState,
                pricingTemplates = pricingTemplatesState,
                pricingTemplate = pricingTemplateState,
                operationSettings = operationSettingsState,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState
            )
        }
    }
}
