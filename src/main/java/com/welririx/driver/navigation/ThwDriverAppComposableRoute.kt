/*
 * Chooses and renders the wallet-and-agent screen for the signed-in driver, picking one of four
 * surfaces: a loading placeholder while the session is still hydrating, the closed-agent
 * workbench, the agent center for Standard-variant accounts, or a restricted profile fallback.
 * ThwDriverAppComposableRoute owns no state of its own. Every constructor value is a shared holder
 * or service that the rest of the app also reads, and the callbacks built here write back through
 * those holders so each change appears on the next recomposition. Recharge and withdrawal run as
 * coroutines in drawerScope: each raises a submitting flag, clears the wallet message, calls the
 * backend and then posts a success or failure message. The fallback branch builds its profile
 * callbacks by forwarding almost every holder to handler factories.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverAppVariant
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
import com.welririx.driver.app.canUseClosedAgentWorkbench
import com.welririx.driver.app.isClosedAgentMode
import com.welririx.driver.data.audio.DriverRecordingState
import com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.AudioUploadQueueSnapshot
import com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot
import com.welririx.driver.data.backend.DriverBackendAgentNotice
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
import com.welririx.driver.data.backend.DriverBackendRechargePayChannel
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverBackendWithdrawalRequest
import com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository
import com.welririx.driver.data.backend.DriverOrderSyncRepository
import com.welririx.driver.data.backend.DriverPendingWalletRechargeStorage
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
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.agent.AgentCenterScreen
import com.welririx.driver.feature.agent.ClosedAgentWorkbenchScreen
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Groups the holders so that one object can be invoked as route content. Values typed MutableState
 * are read during composition, which subscribes this route to them, and are written from callbacks
 * and coroutines. Plain values are fixed for the life of this instance, so a change to them only
 * takes effect when a new instance is built; these include authenticatedSessionHydrationPending,
 * currentDestination, defaultOperationSettings and the default templates. Many holders are never
 * read in this class and are only forwarded to the profile handler factories in the fallback
 * branch.
 */
internal class ThwDriverAppComposableRoute(
    private val authenticatedSessionHydrationPending: Boolean,
    private val profileRouteUiState: DriverProfileRouteUiState,
    private val driverAccount: MutableState<DriverAccount>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val agentFeedbackMessage: MutableState<String?>,
    private val agentFeedbackIsError: MutableState<Boolean>,
    private val navController: NavHostController,
    private val promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val agentCenterLoading: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val walletSubmitting: MutableState<Boolean>,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val pendingWalletRechargeStorage: DriverPendingWalletRechargeStorage,
    private val context: Context,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val defaultPricingTemplate: BillingTemplate,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val securitySubmitting: MutableState<Boolean>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val securityFeedbackMessage: MutableState<String?>,
    private val avatarUploading: MutableState<Boolean>,
    private val profileFeedbackIsError: MutableState<Boolean>,
    private val profileFeedbackMessage: MutableState<String?>,
    private val remoteKickoutHandled: MutableState<Boolean>,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementChecked: MutableState<Boolean>,
    private val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
    private val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    private val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    private val workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCode: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleText: MutableState<String?>,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val agentShareSubmitting: MutableState<Boolean>,
    private val agentShareAwaitingConfirmation: MutableState<Boolean>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val hallOrders: MutableState<List<GrabOrderCandidate>>,
    private val announcements: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCount: MutableState<Int>,
    private val helpCategories: MutableState<List<HelpCategoryUi>>,
    private val helpQuestions: MutableState<List<HelpQuestionUi>>,
    private val learningResources: MutableState<List<LearningResourceUi>>,
    private val teamOverview: MutableState<TeamOverview>,
    private val teamMembers: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    private val teamRanking: MutableState<List<TeamRankingItemUi>>,
    private val workbenchDutyClockId: MutableState<Long?>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val isOnDuty: MutableState<Boolean>,
    private val onlineStartedAtEpochMillis: MutableState<Long?>,
    private val onlineAccumulatedTodayMillis: MutableState<Long>,
    private val onlineAccumulatedDayKey: MutableState<String?>,
    private val membershipActivatingPackageId: MutableState<Long?>,
    private val teamFeedbackMessage: MutableState<String?>,
    private val teamFeedbackIsError: MutableState<Boolean>,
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
    private val isListening: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
    private val basicProfileUpdating: MutableState<Boolean>,
    private val profileDiagnosticsUploading: MutableState<Boolean>,
    private val recordingPermissionGranted: MutableState<Boolean>,
    private val appVersionLabel: String,
    ) {
    // The operator invoke lets an instance be called like a composable function with the
    // navigation scope and back-stack entry. The branches are tested in order and the first match
    // wins. The loading check therefore hides every other surface while hydration is pending. An
    // account in closed-agent mode that fails canUseClosedAgentWorkbench falls through to the
    // appVariant test, and reaches the agent center if it is Standard. Each recomposition reads
    // driverAccount.value again, so replacing the account, as the withdrawal path does, can move
    // the driver to a different branch.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // authenticatedSessionHydrationPending is a plain constructor Boolean, not a state holder,
        // so this instance cannot leave the loading branch by itself; the caller has to build the
        // route again with false. While the flag is true nothing below runs. No wallet or profile
        // callbacks are created, and no request can be started from this route.
        if (authenticatedSessionHydrationPending) {
            // The title and message are literal strings shown as they are. They tell the driver
            // that the wallet is loading and that commission, recharge and withdrawal data are
            // being synced, which matches what the agent center shows once hydration ends.
            DriverAuthenticatedSurfaceLoadingContent(
                title = "正在加载我的钱包",
                message = "正在同步佣金、充值和提现数据，请稍候。",
            )
        } else if (
            driverAccount.value.isClosedAgentMode() &&
            driverAccount.value.canUseClosedAgentWorkbench()
        ) {
            // Both closed-agent checks must pass to reach this screen. The workbench gets the
            // current values of the closed-agent context, members, notices and submitting flag,
            // plus the shared agent feedback pair. Its open callbacks only push routes on
            // navController: membership and privileged claims go to WalletMember, withdrawal to
            // AgentCenter, complaints to MessageCenter and the four management pages to their
            // AgentWorkbench routes. Nothing in this branch fills these holders; it only
            // displays them, and it recomposes when any of them changes.
            ClosedAgentWorkbenchScreen(
                account = driverAccount.value,
                context = closedAgentContext.value,
                members = closedAgentMembers.value,
                notices = closedAgentNotices.value,
                submitting = closedAgentSubmitting.value,
                feedbackMessage = agentFeedbackMessage.value,
                feedbackIsError = agentFeedbackIsError.value,
                onOpenAssignMembership = {
                    navController.navigate(DriverDestination.WalletMember.route)
                },
                onOpenWithdraw = {
                    navController.navigate(DriverDestination.AgentCenter.route)
                },
                onOpenComplaints = {
                    navController.navigate(DriverDestination.MessageCenter.route)
                },
                onOpenPrivilegedClaim = {
                    navController.navigate(DriverDestination.WalletMember.route)
                },
                onClearFeedback = remember {
                    {
                        // The clear callback is wrapped in remember with no keys, so the same
                        // lambda instance is kept across recompositions of this slot and the
                        // workbench is not handed a new callback each time. It still acts on
                        // current state because it writes through the MutableState holders rather
                        // than copied values. Setting the message to null is what hides the
                        // feedback.
                        agentFeedbackMessage.value = null
                        // Resetting the flag together with the message keeps the pair consistent.
                        // A null message left with a true flag would make a later message that
                        // sets only its text appear as an error.
                        agentFeedbackIsError.value = false
                    }
                },
                onOpenMemberManagement = {
                    navController.navigate(DriverDestination.AgentWorkbenchMembers.route)
                },
                onOpenPackagePricing = {
                    navController.navigate(DriverDestination.AgentWorkbenchPricing.route)
                },
                onOpenAdManagement = {
                    navController.navigate(DriverDestination.AgentWorkbenchAd.route)
                },
                onOpenNoticeManagement = NavigateToAgentWorkbenchNotice(navController),
            )
        } else if (driverAccount.value.appVariant == DriverAppVariant.Standard) {
            // Standard-variant accounts that did not qualify for the workbench land here. The
            // screen receives the account, bonus details, withdrawal and deduction records, and
            // two separate submitting flags, so the recharge and withdrawal progress states are
            // independent and one can be active while the other is idle. agentCenterLoading is
            // only passed through; nothing in this branch sets it. availableRechargeMonth is
            // computed by currentPromotionMonth() at each composition.
            AgentCenterScreen(
                account = driverAccount.value,
                promoteBonusDetails = promoteBonusDetails.value,
                withdrawalRecords = walletWithdrawalRecords.value,
                deductionRecords = walletDeductionRecords.value,
                loading = agentCenterLoading.value,
                rechargeSubmitting = walletRechargeSubmitting.value,
                withdrawSubmitting = walletSubmitting.value,
                feedbackMessage = agentFeedbackMessage.value
                    ?: walletFeedbackMessage.value,
                feedbackIsError = if (agentFeedbackMessage.value != null) {
                    // The error flag is taken from the same source as the message, so text and
                    // styling never mix. Suppose the agent message is "A" with its flag false and
                    // the wallet message is "W" with its flag true: the screen shows "A" as a
                    // non-error. If the agent message is null, it shows "W" as an error. Only a
                    // non-null agent message makes the agent pair win, whatever the two flags
                    // hold.
                    agentFeedbackIsError.value
                } else {
                    // This branch is reached only when agentFeedbackMessage is null, so the wallet
                    // flag decides the styling whether or not the wallet message itself is set.
                    // When both messages are null the flag has no text to style, and its value
                    // does not matter until a message appears.
                    walletFeedbackIsError.value
                },
                availableRechargeMonth = currentPromotionMonth(),
                onRecharge = { amount: Double, payChannel: DriverBackendRechargePayChannel ->
                    drawerScope.launch {
                        // Recharge runs in drawerScope, so the job lives as long as that scope and
                        // not as long as this composable. The session is looked up when the
                        // coroutine starts rather than captured at composition. If there is no
                        // session, the coroutine ends here before any flag or message changes, so
                        // the tap leaves the screen exactly as it was and shows no feedback.
                        val session = driverAccount.value
                            .takeIf { canUseAuthenticatedBackend(environment, it) } ?: return@launch
                        // The flag is raised before the network work begins, so the screen reads
                        // rechargeSubmitting as true for the whole call. It is lowered after the
                        // result handlers run, on success and on failure alike.
                        walletRechargeSubmitting.value = true
                        // Any previous wallet message is cleared first, so a stale success or
                        // error from an earlier recharge or withdrawal is not shown while the new
                        // request is in progress. Both actions share this one message holder.
                        walletFeedbackMessage.value = null
                        // The flag is reset to non-error together with the message. The success
                        // path below writes only the text, so it relies on this reset for its
                        // message to display as a normal, non-error notice.
                        walletFeedbackIsError.value = false
                        // runCatching turns any exception thrown by the recharge call into a
                        // failure result. The message update and the flag reset at the end of the
                        // coroutine therefore still run, instead of the coroutine ending with an
                        // exception and leaving rechargeSubmitting raised.
                        runCatching {
                            // The recharge flow gets the current account snapshot, the amount in
                            // yuan and the chosen pay channel. The wallet refresh it runs after a
                            // confirmed payment receives the account, record, pricing,
                            // hydration-key and diagnostics holders, so it can update them
                            // directly. The route itself writes only the feedback message from the
                            // result.
                            activateDriverWalletBalanceRechargeFlow(
                                backendRepository = backendRepository,
                                pendingWalletRechargeStorage = pendingWalletRechargeStorage,
                                environment = environment,
                                account = driverAccount.value,
                                amountYuan = amount,
                                payChannel = payChannel,
                                applyLocalRecharge = RechargeWalletAction(driverAccount = driverAccount),
                                context = context,
                                refreshWalletOverview = RefreshWalletOverviewAction(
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
                                ),
                            ).also { result ->
                                // A failure the flow hands back as feedback (payment cancelled,
                                // no payment app) fails the recharge here, so onFailure below
                                // shows it like any other error.
                                result.feedback?.takeIf { it.isError }?.let { error(it.message) }
                            }
                        }.onSuccess {
                            // A recharge that no longer waits for the payment app's callback
                            // produces the text saying the recharge succeeded and the balance is
                            // updated. One still waiting produces the text saying the recharge was
                            // created and must be paid in the order center.
                            walletFeedbackMessage.value = if (!it.awaitingExternalCallback) {
                                "充值成功，余额已更新"
                            } else {
                                "充值已创建，请在订单中心支付"
                            }
                        }.onFailure {
                            // The failure text comes from readableThrowableMessage, which receives
                            // the throwable and a generic text saying recharge creation failed and
                            // to try again later.
                            walletFeedbackMessage.value =
                                readableThrowableMessage(it, "充值创建失败，请稍后重试。")
                            walletFeedbackIsError.value = true
                        }
                        // The flag is lowered after runCatching, so it runs on both outcomes. The
                        // early return for a missing session never raised the flag, so in that
                        // case there is nothing to lower.
                        walletRechargeSubmitting.value = false
                    }
                },
                onWithdraw = { request: DriverBackendWithdrawalRequest ->
                    drawerScope.launch {
                        // Withdrawal follows the same pattern as recharge. The session is looked
                        // up at launch, and without one the coroutine stops before touching
                        // walletSubmitting or either message field.
                        val session = driverAccount.value
                            .takeIf { canUseAuthenticatedBackend(environment, it) } ?: return@launch
                        // This uses walletSubmitting, not walletRechargeSubmitting, so the screen
                        // tracks withdrawal progress separately from recharge progress.
                        walletSubmitting.value = true
                        // Clearing the message first means that while the request is running the
                        // screen shows no leftover text from a previous recharge or withdrawal,
                        // since both actions share walletFeedbackMessage.
                        walletFeedbackMessage.value = null
                        // The success path below sets only the message text, so this reset is what
                        // makes the success message display as non-error.
                        walletFeedbackIsError.value = false
                        // The three backend steps and the account write sit in one runCatching, so
                        // they run in order. A throw at any step skips the remaining steps and
                        // goes straight to onFailure. There is no onSuccess here; the success text
                        // is set by the last statement inside the block, so it is reached only
                        // when every earlier step returned.
                        runCatching {
                            // The request object comes straight from the screen and is sent for
                            // the signed-in account. Its return value is not used; the
                            // account refresh and record reload that follow are what update the
                            // screen.
                            backendRepository.submitWithdrawal(
                                account = session,
                                request = request,
                            )
                            // After the withdrawal is recorded, the account is reloaded through
                            // refreshWalletOverviewFromBackend. It receives the same record,
                            // pricing, hydration-key and diagnostics holders that the recharge's
                            // refresh gets, and writes the reloaded account into driverAccount.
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
                            // Replacing driverAccount.value makes every reader in this composable
                            // recompose. Branch selection reads the account, so a refreshed
                            // profile with different closed-agent checks or a different appVariant
                            // can switch the surface shown, possibly away from the agent center
                            // that started the withdrawal.
                            // Withdrawal records are fetched again after the account refresh and
                            // replace the whole list, so the newly submitted request appears in it
                            // if the backend already returns it. This replaces whatever the
                            // refresh call may have written into the same holder.
                            walletWithdrawalRecords.value =
                                backendRepository.fetchWithdrawalRecords(driverAccount.value)
                            // The message is set last, so the success text appears only after the
                            // request, the account refresh and the record reload have all finished
                            // without throwing.
                            walletFeedbackMessage.value = "提现申请已提交，请留意到账通知"
                        }.onFailure {
                            // A failure from any of the three steps lands here. The throwable goes
                            // to readableThrowableMessage along with a generic text saying the
                            // withdrawal submission failed and to try again later.
                            walletFeedbackMessage.value =
                                readableThrowableMessage(it, "提现申请提交失败，请稍后重试。")
                            walletFeedbackIsError.value = true
                        }
                        // The flag is lowered after both outcomes, mirroring the recharge path, so
                        // the withdraw progress state ends when the coroutine ends.
                        walletSubmitting.value = false
                    }
                },
                onClearFeedback = remember {
                    {
                        // This clear callback resets both feedback pairs because the screen shows
                        // agentFeedbackMessage ?: walletFeedbackMessage. Suppose the agent message
                        // is "A" and the wallet message is "W": clearing only the agent pair would
                        // make "W" appear next instead of the banner disappearing. remember with
                        // no keys keeps this lambda stable across recompositions.
                        agentFeedbackMessage.value = null
                        // The agent flag is reset with its message so the pair returns to its idle
                        // values.
                        agentFeedbackIsError.value = false
                        // The wallet message is cleared too. After this both sources are null, and
                        // the elvis expression above gives the screen nothing to show.
                        walletFeedbackMessage.value = null
                        // The wallet flag is reset so that a later wallet message that sets only
                        // its text, like the success paths above, is not shown as an error.
                        walletFeedbackIsError.value = false
                    }
                },
            )
        } else {
            // Every account that is neither a qualifying closed agent nor the Standard variant
            // gets the restricted profile content. Its navigation callbacks open the team centre
            // and the certification profile. The four handlers are built during composition each
            // time this branch recomposes, and their results are passed as the security, avatar,
            // collection QR and basic-profile callbacks. Their long argument lists forward the
            // same shared holders and services, which lets each factory reach session, account and
            // feature state.
            DriverRestrictedProfileFallbackRouteContent(
                account = driverAccount.value,
                uiState = profileRouteUiState,
                onNavigateTeamCenter = OpenTeamCenter(navController = navController),
                onNavigateCertificationProfile = OpenCertificationProfileAction(navController),
                onUploadDiagnostics = UploadManualDiagnosticsReportAction(
                    drawerScope = drawerScope,
                    profileDiagnosticsUploading = profileDiagnosticsUploading,
                    currentDestination = currentDestination,
                    driverAccount = driverAccount,
                    authenticatedSessionHydrationPending = authenticatedSessionHydrationPending,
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
                onSubmitPasswordChange = PasswordChangeHandler(
                    drawerScope = drawerScope,
                    environment = environment,
                    backendRepository = backendRepository,
                    securitySubmitting = securitySubmitting,
                    driverAccount = driverAccount,
                    securityFeedbackIsError = securityFeedbackIsError,
                    securityFeedbackMessage = securityFeedbackMessage,
                ),
                onUploadAvatar = AvatarUploadAction(
                    drawerScope = drawerScope,
                    environment = environment,
                    backendRepository = backendRepository,
                    avatarUploading = avatarUploading,
                    driverAccount = driverAccount,
                    profileFeedbackIsError = profileFeedbackIsError,
                    profileFeedbackMessage = profileFeedbackMessage,
                    remoteKickoutHandled = remoteKickoutHandled,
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
                ),
                onUploadCollectionQr = CollectionQrUploadAction(
                    drawerScope = drawerScope,
                    environment = environment,
                    backendRepository = backendRepository,
                    context = context,
                    collectionQrUploading = collectionQrUploading,
                    driverAccount = driverAccount,
                    profileFeedbackIsError = profileFeedbackIsError,
                    profileFeedbackMessage = profileFeedbackMessage,
                    remoteKickoutHandled = remoteKickoutHandled,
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
                    avatarUploading = avatarUploading,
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
                ),
                onUpdateBasicProfile = BasicProfileUpdateAction(
                    drawerScope = drawerScope,
                    environment = environment,
                    backendRepository = backendRepository,
                    driverAccount = driverAccount,
                    profileFeedbackIsError = profileFeedbackIsError,
                    profileFeedbackMessage = profileFeedbackMessage,
                    basicProfileUpdating = basicProfileUpdating,
                    remoteKickoutHandled = remoteKickoutHandled,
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
                ),
                onDismissPasswordFeedback = remember {
                    {
                        // remember with no keys keeps this lambda stable across recompositions,
                        // unlike the handler-factory results above, which are rebuilt on each
                        // composition. It writes through the holder, so hiding the security
                        // message always acts on the current state.
                        securityFeedbackMessage.value = null
                        // The flag is reset with the message so that a later security message does
                        // not inherit the error styling of the one being cleared.
                        securityFeedbackIsError.value = false
                    }
                },
                onDismissFeedback = remember {
                    {
                        // Profile feedback is shared by the avatar, collection QR and
                        // basic-profile handlers, which all receive profileFeedbackMessage. This
                        // single callback clears whatever any of them last posted.
                        profileFeedbackMessage.value = null
                        // The flag is reset to false alongside the message, leaving the profile
                        // feedback pair at its idle values.
                        profileFeedbackIsError.value = false
                    }
                },
            )
        }
    }
}
