/*
 * Packs, into one function object, the state a single-argument driver-app callback can reach. Some
 * properties are plain values fixed at construction, such as the environment, repositories,
 * Android Context, NavHostController, drawer scope and the default pricing and operation settings.
 * The rest are Compose MutableState cells for session, order, location, wallet, team, agent and
 * feedback state. The cells are shared references, so a write to a cell's value here is the same
 * write its other holders see, and composables reading it recompose. Plain values such as
 * currentDestination, orderHistory and workbenchMapScene are val and keep what they held at
 * construction.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverMapScene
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
import com.welririx.driver.data.audio.DriverPromptSoundPlayer
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendMapConfig
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendNearbyDriver
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

// A lambda used by the driver app's navigation graph, together with the
// values and mutable state cells it captures and reads when it runs.
internal class ThwDriverAppCaptureLambda(
    val environment: AppEnvironment,
    val orderHistory: List<OrderListItemUi>,
    val workbenchMapScene: DriverMapScene,
    val messageRouteUiState: DriverMessageRouteUiState,
    val workbenchPromoteAutoPopupConsumed: MutableState<Boolean>,
    val activeWorkbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    val seenWorkbenchPromoteBannerSignatures: MutableState<Set<String>>,
    val driverAccount: MutableState<DriverAccount?>,
    val activeOrder: MutableState<ActiveServiceOrder?>,
    val archivedSettlementSnapshots: MutableState<List<ArchivedSettlementSnapshot>>,
    val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    val serviceSimulationProgressState: MutableState<SimulatedNavigationProgressState>,
    val serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    val lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    val workbenchMapInstanceKey: MutableState<Long>,
    val isListening: MutableState<Boolean>,
    val onlineStartedAtEpochMillis: MutableState<Long?>,
    val onlineAccumulatedTodayMillis: MutableState<Long>,
    val onlineAccumulatedDayKey: MutableState<String?>,
    val teamOverview: MutableState<TeamOverview?>,
    val pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    val drawerScope: CoroutineScope,
    val drawerState: DrawerState,
    val currentDestination: NavDestination?,
    val navController: NavHostController,
    val flowFeedbackNotice: MutableState<FlowFeedbackNotice?>,
    val diagnosticsRepository: DriverDiagnosticsRepository,
    val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    val crashRecords: MutableState<List<DriverCrashRecord>>,
    val context: Context,
    val serviceLocationPermissionGranted: MutableState<Boolean>,
    val showCreateOrderLocationPermissionDialog: MutableState<Boolean>,
    val pricingTemplates: MutableState<List<BillingTemplate>>,
    val pricingTemplate: MutableState<BillingTemplate?>,
    val drawerReturnRoute: MutableState<String>,
    val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    val lastResolvedLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    val lastSuccessfulLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    val createOrderEntryLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    val teamMembers: MutableState<List<TeamMemberUi>>,
    val backendRepository: LegacyDriverBackendRepository,
    val promptSoundPlayer: DriverPromptSoundPlayer,
    val workbenchDutyClockId: MutableState<Long>,
    val isOnDuty: MutableState<Boolean>,
    val operationSettings: MutableState<DriverOperationSettings?>,
    val locationTracker: DriverLocationTracker,
    val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    val remoteKickoutHandled: MutableState<Boolean>,
    val defaultPricingTemplates: List<BillingTemplate>,
    val defaultPricingTemplate: BillingTemplate,
    val defaultOperationSettings: DriverOperationSettings,
    val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    val loginAgreementChecked: MutableState<Boolean>,
    val hydratedSessionKey: MutableState<String?>,
    val failedHydrationSessionKey: MutableState<String?>,
    val forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    val loginMessage: MutableState<String>,
    val loginMessageIsError: MutableState<Boolean?>,
    val pendingLoginSmsPhone: MutableState<String>,
    val pendingLoginSmsCode: MutableState<String>,
    val backendMapConfig: MutableState<DriverBackendMapConfig?>,
    val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    val workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    val promotionCode: MutableState<DriverBackendPromotionCode?>,
    val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    val promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    val promoteRuleText: MutableState<String?>,
    val promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    val agentCenterLoading: MutableState<Boolean>,
    val closedAgentSubmitting: MutableState<Boolean>,
    val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    val agentShareSubmitting: MutableState<Boolean>,
    val agentShareAwaitingConfirmation: MutableState<Boolean>,
    val agentFeedbackMessage: MutableState<String>,
    val agentFeedbackIsError: MutableState<Boolean?>,
    val dispatchDriversLoading: MutableState<Boolean>,
    val hallOrders: MutableState<List<GrabOrderCandidate>>,
    val announcements: MutableState<List<AnnouncementItemUi>>,
    val announcementNoticeUnreadCount: MutableState<Int>,
    val helpCategories: MutableState<List<HelpCategoryUi>>,
    val helpQuestions: MutableState<List<HelpQuestionUi>>,
    val learningResources: MutableState<List<LearningResourceUi>>,
    val teamRanking: MutableState<List<TeamRankingItemUi>>,
    val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    val surfacedDispatchOrderId: MutableState<Long?>,
    val walletFeedbackMessage: MutableState<String>,
    val walletFeedbackIsError: MutableState<Boolean?>,
    val walletRechargeSubmitting: MutableState<Boolean>,
    val walletSubmitting: MutableState<Boolean>,
    val membershipActivatingPackageId: MutableState<Long?>,
    val teamFeedbackMessage: MutableState<String>,
    val teamFeedbackIsError: MutableState<Boolean?>,
    val securityFeedbackMessage: MutableState<String>,
    val securityFeedbackIsError: MutableState<Boolean?>,
    val securitySubmitting: MutableState<Boolean>,
    val messageFeedbackMessage: MutableState<String>,
    val messageFeedbackIsError: MutableState<Boolean?>,
    val messageActionSubmitting: MutableState<Boolean>,
) : (Any?) -> Unit {
    // Overrides the single-argument function type the class extends, so an instance can be passed
    // anywhere a callback of type (Any?) -> Unit is expected. The argument arrives untyped as
    // route and may be null, so code here must type-check or cast it before it can use members of
    // a specific route type.
    override fun invoke(route: Any?) {
    }
}
