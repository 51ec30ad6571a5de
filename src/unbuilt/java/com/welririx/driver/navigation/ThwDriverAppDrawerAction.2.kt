/*
 * Turns a drawer tap on an order into a background load of that order's detail. The class is a
 * (Long) -> Unit, so an instance can be passed as the callback and called with an order id. The
 * constructor receives many Compose MutableState holders and repositories. Of the states, invoke
 * reads only activeOrderDelegate and writes only the service location, the meter state and the
 * selected detail, fetching through backendRepository inside drawerScope. A per-instance counter
 * ties each call to its coroutine, so overlapping taps settle on one result. MutableState writes
 * notify Compose snapshot readers, so composables reading these states recompose when the
 * coroutine updates them.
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
import kotlinx.coroutines.launch

/**
 * Drawer callback taking an id; the follow-up work runs in the drawer's coroutine scope.
 */
private class ThwDriverAppDrawerAction(
    private val drawerScope: CoroutineScope,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountDelegate: MutableState<DriverAccount?>,
    private val environment: AppEnvironment,
    private val teamOverviewDelegate: MutableState<TeamOverview?>,
    private val teamMembersDelegate: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembersDelegate: MutableState<List<TeamMemberUi>>,
    private val teamRankingDelegate: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocationsDelegate: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrderDelegate: MutableState<ActiveServiceOrder?>,
    private val isListeningDelegate: MutableState<Boolean>,
    private val serviceLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterStateDelegate: MutableState<ServiceAutoMeterState?>,
    private val lastSuccessfulDriverCoordinateDelegate: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillisDelegate: MutableState<Long>,
    private val onlineAccumulatedTodayMillisDelegate: MutableState<Long>,
    private val onlineAccumulatedDayKeyDelegate: MutableState<String?>,
    private val workbenchNearbyDriversDelegate: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandledDelegate: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsDelegate: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsDelegate: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDriversDelegate: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchDelegate: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedDelegate: MutableState<Boolean>,
    private val pricingTemplatesDelegate: MutableState<List<BillingTemplate>>,
    private val pricingTemplateDelegate: MutableState<BillingTemplate>,
    private val operationSettingsDelegate: MutableState<DriverOperationSettings>,
    private val hydratedSessionKeyDelegate: MutableState<String?>,
    private val failedHydrationSessionKeyDelegate: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuthDelegate: MutableState<Boolean>,
    private val loginMessageDelegate: MutableState<String?>,
    private val loginMessageIsErrorDelegate: MutableState<Boolean>,
    private val pendingLoginSmsPhoneDelegate: MutableState<String?>,
    private val pendingLoginSmsCodeDelegate: MutableState<String?>,
    private val backendMapConfigDelegate: MutableState<DriverBackendMapConfig?>,
    private val memberPackagesDelegate: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsDelegate: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsDelegate: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBannerDelegate: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCodeDelegate: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaignDelegate: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesDelegate: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextDelegate: MutableState<String?>,
    private val promoteBonusDetailsDelegate: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextDelegate: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersDelegate: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingDelegate: MutableState<Boolean>,
    private val closedAgentSubmittingDelegate: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleDelegate: MutableState<Boolean>,
    private val agentShareSubmittingDelegate: MutableState<Boolean>,
    private val agentShareAwaitingConfirmationDelegate: MutableState<Boolean>,
    private val agentFeedbackMessageDelegate: MutableState<String?>,
    private val agentFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val dispatchDriversLoadingDelegate: MutableState<Boolean>,
    private val hallOrdersDelegate: MutableState<List<GrabOrderCandidate>>,
    private val announcementsDelegate: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountDelegate: MutableState<Int>,
    private val helpCategoriesDelegate: MutableState<List<HelpCategoryUi>?>,
    private val helpQuestionsDelegate: MutableState<List<HelpQuestionUi>?>,
    private val learningResourcesDelegate: MutableState<List<LearningResourceUi>?>,
    private val workbenchDutyClockIdDelegate: MutableState<Long?>,
    private val assignedDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdDelegate: MutableState<Long?>,
    private val isOnDutyDelegate: MutableState<Boolean>,
    private val walletFeedbackMessageDelegate: MutableState<String?>,
    private val walletFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val walletRechargeSubmittingDelegate: MutableState<Boolean>,
    private val walletSubmittingDelegate: MutableState<Boolean>,
    private val membershipActivatingPackageIdDelegate: MutableState<Long?>,
    private val teamFeedbackMessageDelegate: MutableState<String?>,
    private val teamFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val securityFeedbackMessageDelegate: MutableState<String?>,
    private val securityFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val securitySubmittingDelegate: MutableState<Boolean>,
    private val messageFeedbackMessageDelegate: MutableState<String?>,
    private val messageFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val messageActionSubmittingDelegate: MutableState<Boolean>,
    private val settingsFeedbackMessageDelegate: MutableState<String?>,
    private val settingsFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingDelegate: MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingDelegate: MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageDelegate: MutableState<String?>,
    private val supportFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val supportFeedbackSubmittingDelegate: MutableState<Boolean>,
    private val supportFeedbackLoadingDelegate: MutableState<Boolean>,
    private val supportFeedbackRecordsDelegate: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessageDelegate: MutableState<String?>,
    private val profileFeedbackIsErrorDelegate: MutableState<Boolean>,
    private val avatarUploadingDelegate: MutableState<Boolean>,
    private val collectionQrUploadingDelegate: MutableState<Boolean>,
    private val flowFeedbackNoticeDelegate: MutableState<FlowFeedbackNotice?>,
    private val journeyProofsDelegate: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofDelegate: MutableState<Boolean>,
    private val journeyProofStatusMessageDelegate: MutableState<String?>,
    private val settlementRepairTasksDelegate: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasksDelegate: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNosDelegate: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueDelegate: MutableState<String?>,
    private val recordingStateDelegate: MutableState<DriverRecordingState>,
    private val audioUploadQueueDelegate: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoDelegate: MutableState<String?>,
    private val pendingWechatCreateSessionDelegate: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfileDelegate: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingDelegate: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelDelegate: MutableState<String?>,
    private val wechatCreateFeedbackMessageDelegate: MutableState<String?>,
    private val wechatCreateCancellingDelegate: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateDelegate: MutableState<Boolean>,
    private val serviceTrackPointCountDelegate: MutableState<Int>,
    private val settlementReturningHomeDelegate: MutableState<Boolean>,
    private val workbenchMapInstanceKeyDelegate: MutableState<Long>,
    private val archivedOrdersDelegate: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshotsDelegate: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeServiceDelegate: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementDelegate: MutableState<Boolean>,
    private val selectedOrderItemDelegate: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoDelegate: MutableState<String?>,
    private val selectedOrderDetailDelegate: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackDelegate: MutableState<DriverBackendOrderTrack?>,
    private val syncQueueDelegate: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueueDelegate: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksDelegate: MutableState<List<LocalOrderSyncTask>>,
) : (Long) -> Unit {
    // Starts at 0 and goes up by one in each invoke before any coroutine is launched, so the first
    // tap gets 1, the second 2, and so on. Each coroutine keeps its own number in request and
    // compares it with this field after the fetch returns. The field is never reset, so numbers
    // stay unique for the life of this instance. A new instance starts again at 0 and does not see
    // requests made through an older one, whose coroutines can still write the detail state they
    // were given.
    private var latestDetailRequest = 0L

    // Opens the order with the given id from the drawer. Control goes back to the caller at once,
    // and nothing here waits for the detail to load. The id is passed on without any check,
    // including zero or a negative value, so the repository alone decides what such an id yields.
    override fun invoke(orderId: Long) {
            // Each call starts its own coroutine and keeps no handle to earlier ones. Tapping two
            // orders in quick succession runs two fetches side by side, and only the latest call
            // decides which detail stays selected. Nothing compares the id with the order
            // already selected, so tapping the same order again fetches it again.
            val request = ++latestDetailRequest
            // launch returns at once and its Job is dropped, so the caller cannot wait for a
            // single fetch or cancel it; only cancelling drawerScope cancels it. The counter is
            // bumped before launch. So even a call whose coroutine never gets to run, for instance
            // because drawerScope is already cancelled, still stops any earlier pending fetch from
            // writing its result. The body runs on whatever dispatcher drawerScope's context
            // names, so the state writes below happen there.
            drawerScope.launch {
                // With no order in service, its location and meter state are cleared before the
                // detail is requested, not after; a running service order keeps all three. These
                // writes stand even if the fetch later fails. A thrown exception skips the
                // assignment below and leaves the selected detail at whatever it held before. The
                // exception then goes to drawerScope's own handling.
                if (activeOrderDelegate.value == null) {
                    // activeOrderDelegate is read when the coroutine starts, not when invoke is
                    // called, so an order that becomes active in between keeps its location
                    // snapshot. This clearing is not guarded by the request counter. A tap whose
                    // detail will later be discarded as stale still clears both values. Repeated
                    // taps with no active order just leave the two states null.
                    serviceLocationSnapshotDelegate.value = null
                    // The meter state is cleared under the same check as the location snapshot.
                    // With an active order neither is touched, so this call either clears both
                    // states or leaves both as they were.
                    serviceAutoMeterStateDelegate.value = null
                }
                // The fetched result is stored if no later call started. The state accepts null, so a null
                // result replaces an earlier detail instead of keeping it. Nothing here checks
                // that the detail's id matches orderId.
                val detail = backendRepository.getOrderDetail(orderId)
                // Worked case: tapping order A and then order B gives A request 1 and B request 2,
                // and the field is now 2. If A's fetch returns last, 1 == 2 fails and A's detail
                // is dropped, so B's stays. If B's fetch returns first and A's second, the same
                // check still keeps B. Only the final tap's fetch can write. If that fetch throws,
                // no detail from this pair of taps is stored.
                if (request == latestDetailRequest) {
                    // Only the detail state changes. selectedOrderItemDelegate and
                    // selectedOrderTrackDelegate are not written here, so readers may see this
                    // detail next to an item or track left from an earlier selection. The write
                    // happens only after the fetch completes, so a reader checking
                    // selectedOrderDetailDelegate right after invoke returns still sees the
                    // previous detail.
                    selectedOrderDetailDelegate.value = detail
                }
            }
        }
}
