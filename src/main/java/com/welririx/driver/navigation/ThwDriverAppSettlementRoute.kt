/*
 * Registers the settlement destination in the driver navigation graph and renders it from shared
 * in-memory trip state. When an active order exists, the route builds a settled copy of that order
 * and a reset meter state for the current moment. It passes both to DriverSettlementRouteContent
 * along with callbacks for going back, showing or hiding the fees step, opening the profile,
 * opening the settled order's detail, updating the order's collection label and submitting the
 * settlement. The callbacks work on MutableState holders and repositories supplied through the
 * constructor, so the caller owns that state and other code sees the changes. Submission runs as a
 * coroutine in drawerScope and keeps settlementSubmitting raised around submitSettlement, while a
 * missing active order leads to one of two placeholder screens chosen by settlementReturningHome.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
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
import com.welririx.driver.app.currentEpochMillis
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
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.DriverWechatPendingBindStorage
import com.welririx.driver.data.backend.DriverWechatPendingShareStorage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.backend.LocalOrderSyncQueueRepository
import com.welririx.driver.data.backend.LocalOrderSyncTask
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
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.data.location.alignBillingClock
import com.welririx.driver.data.location.resetBillingAccumulators
import com.welririx.driver.data.notification.DriverLocalNotifier
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds references to state and services owned by the caller and creates no state of its own. Some
 * MutableState fields are read during composition and others are only forwarded to handlers. Some
 * fields are plain values rather than holders, such as orderHistory, currentDestination, the
 * default pricing data and archivedSettlementSnapshotsByOrderNo, so the route uses whatever was
 * passed when the instance was built. submitSettlement receives most of these fields. The rest
 * feed only the content, the back handler or openSettledOrderDetail.
 */
@Suppress("ParameterListWrapping")
internal class ThwDriverAppSettlementRoute(
    private val settlementEntrySubmitting: MutableState<Boolean>,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    private val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    private val journeyProofs: MutableState<List<DriverBackendJourneyProof>>,
    private val driverAccount: MutableState<DriverAccount>,
    private val settlementSubmitting: MutableState<Boolean>,
    private val settlementBackToCollectionRequestToken: MutableIntState,
    private val drawerState: DrawerState,
    private val drawerScope: CoroutineScope,
    private val currentDestination: NavDestination?,
    private val navController: NavHostController,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val settlementFeesStepVisible: MutableState<Boolean>,
    private val settlementReturningHome: MutableState<Boolean>,
    private val workbenchMapInstanceKey: MutableState<Long>,
    private val drawerReturnRoute: MutableState<String?>,
    private val orderHistory: List<OrderListItemUi>,
    private val syncRepository: DriverOrderSyncRepository,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val environment: AppEnvironment,
    private val settlementRepairRepository: SettlementRepairQueueRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val localOrderSyncRepository: LocalOrderSyncQueueRepository,
    private val context: Context,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    private val archivedOrders: MutableState<List<OrderListItemUi>>,
    private val localNotifier: DriverLocalNotifier,
    private val settlementRepairTasks: MutableState<List<SettlementRepairTask>>,
    private val recordingState: MutableState<DriverRecordingState>,
    private val shouldAutoResumeListeningAfterSettlement: MutableState<Boolean>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val isListening: MutableState<Boolean>,
    private val shouldAutoResumeService: MutableState<Boolean>,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val audioUploadRepository: DriverOrderAudioUploadRepository,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val audioUploadQueue: MutableState<AudioUploadQueueSnapshot>,
    private val completedOrderAudioBurstRequest: MutableState<CompletedOrderAudioBurstRequest?>,
    private val promptSoundPlayer: DriverPromptSoundPlayer,
    private val isOnDuty: MutableState<Boolean>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val teamOverview: MutableState<TeamOverview>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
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
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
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
    private val isUploadingJourneyProof: MutableState<Boolean>,
    private val journeyProofStatusMessage: MutableState<String?>,
    private val runtimeSyncRepairTasks: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNos: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val recordingServiceRecoveryIssue: MutableState<String?>,
    private val loggedRestoredOrderNo: MutableState<String?>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val serviceTrackPointCount: MutableState<Int>,
    private val archivedSettlementSnapshotsByOrderNo: Map<String, ArchivedSettlementSnapshot>,
) {
    // Adds the settlement destination to the builder it is given. It must run while the NavHost
    // graph is being built, because the route cannot be reached until the builder has registered
    // it. It registers exactly one destination.
    fun register(builder: androidx.navigation.NavGraphBuilder) {
        // Delegates to the private extension so that composable runs with the builder as its
        // receiver, which composable requires.
        builder.settlementScreen()
    }

    // Declares the settlement composable. Its lambda body is composable content and reruns on
    // recomposition. Because it reads activeOrder.value, settlementReturningHome.value and other
    // holders' values directly, a change to any of those holders recomposes the screen and
    // recomputes the derived order and meter state below.
    private fun androidx.navigation.NavGraphBuilder.settlementScreen() {
        // The route takes no navigation arguments. The order to settle comes from activeOrder, not
        // from the back stack entry, so arriving here while activeOrder is null leads straight to
        // the placeholder branch below.
        composable(route = DriverDestination.Settlement.route) {
            // The key Unit never changes, so this effect runs once each time the destination
            // enters composition and not on later recompositions. It lowers
            // settlementEntrySubmitting, a holder the back handler also receives, so any true
            // value left in it is cleared once this entry has been composed. As an effect, it runs
            // after that first composition rather than during it.
            LaunchedEffect(Unit) { settlementEntrySubmitting.value = false }
            // Reading activeOrder.value here subscribes the route to that holder. When whatever
            // code holds it sets it to null, the next recomposition leaves this branch and shows a
            // placeholder instead of the settlement content.
            activeOrder.value?.let { current ->
                val actualCurrent = current
                // Nothing here is remembered, so this timestamp is taken again on every
                // recomposition. The same instant is passed as nowEpochMillis to
                // materializeSettlementOrder and to alignBillingClock, so both derived values
                // describe one moment. For example, if the screen recomposes at 1,000 ms and again
                // at 61,000 ms, the second pass builds a settled order and a meter state for
                // 61,000 ms.
                val actualSettlementRequestedAtMillis = currentEpochMillis()
                // Resolves a settlement location from the meter state, the service and last
                // successful location snapshots, the last successful coordinate and the order. The
                // holders themselves are passed rather than their values, so any reads inside
                // resolveSettlementLocation go through the holders. Only locationAddressLabel from
                // the result is used here, as the fallback destination address.
                val settlementLocationResolution = resolveSettlementLocation(
                    serviceAutoMeterState = serviceAutoMeterState,
                    serviceLocationSnapshot = serviceLocationSnapshot,
                    lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                    lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                    order = actualCurrent,
                )
                // Builds the order shown for settlement from the current order, plus the meter and
                // simulated navigation state read at this instant. takeIf turns a blank label into
                // null, so a whitespace-only label supplies no fallback while a non-blank label
                // passes through unchanged. openSettledOrderDetail later receives this same
                // materialized value. submitSettlement is given actualCurrent instead, which is
                // the order before materialization.
                val actualSettledOrder = materializeSettlementOrder(
                    order = actualCurrent,
                    serviceAutoMeterState = serviceAutoMeterState.value,
                    simulatedNavigationProgressState = serviceSimulationProgressState.value,
                    nowEpochMillis = actualSettlementRequestedAtMillis,
                    fallbackDestinationAddress = settlementLocationResolution.locationAddressLabel
                        .takeIf { it.isNotBlank() },
                )
                // Derives the meter state the screen shows after settlement. The billing
                // accumulators are cleared first, and then the billing clock is aligned to the
                // settlement instant, so the alignment works on the already-reset copy. The result
                // is a local value handed only to the content. serviceAutoMeterState.value is not
                // assigned here, so the holder that resolveSettlementLocation and submitSettlement
                // receive keeps its accumulated values.
                val actualPostSettlementMeterState = serviceAutoMeterState.value.resetBillingAccumulators()
                    .alignBillingClock(actualSettlementRequestedAtMillis)
                // The arguments are positional, so their order must match the content's parameter
                // list. They are the settled order, the post-settlement meter state, simulation
                // progress, journey proofs, the account's wechat and alipay collection QR URLs,
                // the submitting flag and the back-to-collection token's int value. Six callbacks
                // follow: back, fees-step visibility, profile, settled-order detail, label update
                // and submission. The label-update callback forwards paymentChannel and
                // collectedAmount to a handler built over activeOrder, syncRepository and
                // syncQueue. Reading each .value here makes the screen recompose when that holder
                // changes.
                DriverSettlementRouteContent(
                    actualSettledOrder,
                    actualPostSettlementMeterState,
                    serviceSimulationProgressState.value,
                    journeyProofs.value,
                    driverAccount.value.wechatCollectionQrUrl,
                    driverAccount.value.alipayCollectionQrUrl,
                    settlementSubmitting.value,
                    settlementBackToCollectionRequestToken.intValue,
                    {
                        // ResumeSettlementAndNavigateBack returns a callable that the trailing ()
                        // invokes at once, so each back press builds a new handler over the
                        // holders. This handler is the only code here that is given drawerState,
                        // settlementFeesStepVisible, settlementBackToCollectionRequestToken,
                        // settlementEntrySubmitting and drawerReturnRoute. submitSettlement
                        // receives none of them.
                        ResumeSettlementAndNavigateBack(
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
                        )()
                    },
                    { requestedState -> settlementFeesStepVisible.value = requestedState },
                    // The screen's collection QR codes are set up on the profile page.
                    { navController.navigate(DriverDestination.Profile.route) },
                    {
                        // Opens the detail of the order materialized for settlement, looked up
                        // with orderHistory and written into the selected-order holders. The
                        // lambda captures actualSettledOrder from the composition pass that
                        // created it. A tap therefore uses the order, and its timestamp, from that
                        // pass, not one rebuilt at the moment of the tap.
                        openSettledOrderDetail(
                            orderHistory = orderHistory,
                            navController = navController,
                            settledOrder = actualSettledOrder,
                            selectedOrderItem = selectedOrderItem,
                            selectedOrderDetail = selectedOrderDetail,
                            selectedOrderTrack = selectedOrderTrack,
                        )
                    },
                    { paymentChannel, collectedAmount ->
                        ActiveOrderLabelUpdate(
                            activeOrderState = activeOrder,
                            syncRepository = syncRepository,
                            syncQueueState = syncQueue,
                        )(paymentChannel, collectedAmount)
                    },
                    { gatewayPaymentChannel, manualAdjustments ->
                        drawerScope.launch {
                            // Raised inside the launched coroutine, before the suspend call, so
                            // the content receives true for as long as submitSettlement runs. The
                            // coroutine belongs to drawerScope and not to a scope tied to this
                            // composable. Leaving the settlement destination therefore does not
                            // cancel it through this route; it lives as long as drawerScope does.
                            settlementSubmitting.value = true
                            // Submits actualCurrent, the order captured when this lambda was
                            // created. It is not re-read from activeOrder at submit time, although
                            // the activeOrder holder is passed too. The lambda's first argument
                            // goes to collectionMethod and its second to collectionQrChannel.
                            // settlementSubmitting and drawerScope are passed as well, and most of
                            // this class's holders, repositories and storages go with them, so any
                            // of that state may change before the call returns.
                            submitSettlement(
                                currentOrder = actualCurrent,
                                collectionMethod = gatewayPaymentChannel,
                                collectionQrChannel = manualAdjustments,
                                settlementSubmitting = settlementSubmitting,
                                drawerScope = drawerScope,
                                environment = environment,
                                settlementRepairRepository = settlementRepairRepository,
                                recordingStorage = recordingStorage,
                                localOrderSyncRepository = localOrderSyncRepository,
                                context = context,
                                activeOrder = activeOrder,
                                recordingPermissionGranted = recordingPermissionGranted,
                                currentDestination = currentDestination,
                                diagnosticsRepository = diagnosticsRepository,
                                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                                serviceAutoMeterState = serviceAutoMeterState,
                                localNotifier = localNotifier,
                                diagnosticEvents = diagnosticEvents,
                                crashRecords = crashRecords,
                                driverAccount = driverAccount,
                                serviceLocationSnapshot = serviceLocationSnapshot,
                                lastSuccessfulLocationSnapshot = lastSuccessfulLocationSnapshot,
                                lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinate,
                                backendRepository = backendRepository,
                                backendMapConfig = backendMapConfig,
                                archivedSettlementSnapshots = archivedSettlementSnapshots,
                                archivedOrders = archivedOrders,
                                settlementRepairTasks = settlementRepairTasks,
                                recordingState = recordingState,
                                shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlement,
                                journeyProofs = journeyProofs,
                                recentlySettledOrderNo = recentlySettledOrderNo,
                                localOrderSyncTasks = localOrderSyncTasks,
                                settlementReturningHome = settlementReturningHome,
                                isListening = isListening,
                                shouldAutoResumeService = shouldAutoResumeService,
                                selectedOrderItem = selectedOrderItem,
                                selectedOrderDetail = selectedOrderDetail,
                                selectedOrderTrack = selectedOrderTrack,
                                navController = navController,
                                workbenchMapInstanceKey = workbenchMapInstanceKey,
                                syncRepository = syncRepository,
                                completedOrderUploadRepository = completedOrderUploadRepository,
                                audioUploadRepository = audioUploadRepository,
                                syncQueue = syncQueue,
                                completedOrderUploadQueue = completedOrderUploadQueue,
                                audioUploadQueue = audioUploadQueue,
                                completedOrderAudioBurstRequest = completedOrderAudioBurstRequest,
                                promptSoundPlayer = promptSoundPlayer,
                                isOnDuty = isOnDuty,
                                workbenchDutyClockId = workbenchDutyClockId,
                                flowFeedbackNotice = flowFeedbackNotice,
                                operationSettings = operationSettings,
                                workbenchNearbyDrivers = workbenchNearbyDrivers,
                                workbenchTeamLocations = workbenchTeamLocations,
                                teamOverview = teamOverview,
                                onlineStartedAtEpochMillis = onlineStartedAtEpochMillis,
                                onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillis,
                                onlineAccumulatedDayKey = onlineAccumulatedDayKey,
                                remoteKickoutHandled = remoteKickoutHandled,
                                defaultPricingTemplates = defaultPricingTemplates,
                                defaultPricingTemplate = defaultPricingTemplate,
                                defaultOperationSettings = defaultOperationSettings,
                                signedOutSurfaceSeed = signedOutSurfaceSeed,
                                locationTracker = locationTracker,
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
                                isUploadingJourneyProof = isUploadingJourneyProof,
                                journeyProofStatusMessage = journeyProofStatusMessage,
                                runtimeSyncRepairTasks = runtimeSyncRepairTasks,
                                recoveredOrderNos = recoveredOrderNos,
                                pendingWechatBindStorage = pendingWechatBindStorage,
                                pendingWechatShareStorage = pendingWechatShareStorage,
                                recordingServiceRecoveryIssue = recordingServiceRecoveryIssue,
                                loggedRestoredOrderNo = loggedRestoredOrderNo,
                                pendingWechatCreateSession = pendingWechatCreateSession,
                                pendingWechatBindingProfile = pendingWechatBindingProfile,
                                wechatCreatePolling = wechatCreatePolling,
                                wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                                wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                                wechatCreateCancelling = wechatCreateCancelling,
                                shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                                serviceTrackPointCount = serviceTrackPointCount,
                                archivedSettlementSnapshotsByOrderNo = archivedSettlementSnapshotsByOrderNo,
                            )
                            // Cleared only after submitSettlement returns, so the flag
                            // stays true for the whole suspend call. There is no early reset on
                            // any path inside this coroutine.
                            settlementSubmitting.value = false
                        }
                    },
                )
            } ?: run {
                // No active order: show a placeholder while navigation leaves this route.
                if (settlementReturningHome.value) {
                    // Shown when there is no active order and settlementReturningHome is true.
                    // That flag is one of the holders passed to both submitSettlement and the back
                    // handler above.
                    DriverSettlementReturningHomeRouteContent()
                } else {
                    // Shown when there is no active order and settlementReturningHome is false,
                    // with fixed title and message strings. This branch reads
                    // settlementReturningHome.value, so raising that flag while the route is still
                    // composed switches to the returning-home content on the next recomposition.
                    DriverTransientRouteRecoveryContent(
                        title = "正在返回上一级",
                        message = "请稍候",
                    )
                }
            }
        }
    }

}
