/*
 * Feeds the driver account security screen by passing the current account, a UI state object and
 * three action objects to DriverAccountSecurityRouteContent. The class is built once with
 * references to many shared MutableState holders, repositories and services, and keeps them only
 * to pass them on; it has no state of its own. On each composition, invoke reads the account and
 * then fetches, or on the first pass creates, a feedback-dismiss action kept in the composition
 * slot table. It also builds a password-change action and a logout action from the held
 * references. The logout action receives most of those references, including the security feedback
 * and submitting holders that the other two actions also get, so all three work on the same
 * holders.
 */
package com.welririx.driver.navigation

import android.content.Context

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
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
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.pricing.domain.BillingTemplate

import kotlinx.coroutines.CoroutineScope

/**
 * Holds references only. Each MutableState here is created and owned by whoever constructs this
 * class, so a write through a holder is seen by every reader of that holder, whether the write
 * comes from an action built in invoke or from other code. Nothing is read at construction; the
 * only .value read in this class is driverAccount during invoke. Every argument of
 * PasswordChangeSubmitAction is also passed to LogoutDriverAction: drawerScope, environment,
 * backendRepository, securitySubmitting, driverAccount and the two security feedback holders. So
 * both actions touch the same submitting flag and feedback message. Adding a property here reaches
 * an action only if it is also added to that action's argument list.
 */
internal class DriverAccountSecurityRouteDestination(
    private val securityRouteUiState: DriverAccountSecurityRouteUiState,
    private val driverAccount: MutableState<DriverAccount>,
    private val securityFeedbackMessage: MutableState<String?>,
    private val securityFeedbackIsError: MutableState<Boolean>,
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val securitySubmitting: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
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
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val walletSubmitting: MutableState<Boolean>,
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
    private val isListening: MutableState<Boolean>,
    private val selectedOrderItem: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val syncQueue: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
) {
    // As an operator, invoke lets an instance stand wherever a function of AnimatedContentScope
    // and NavBackStackEntry is expected, which is the shape of a navigation-compose destination's
    // content lambda. Each call is one composition pass, and passes may repeat many times.
    // Everything built here except the remembered feedback action is rebuilt on every pass. Unless
    // PasswordChangeSubmitAction and LogoutDriverAction define their own equality, each
    // recomposition therefore hands DriverAccountSecurityRouteContent new action instances. The
    // remembered feedback action stays the same object from pass to pass.
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // The composer of this composition, for the remembered feedback action below.
        val composer = currentComposer
        // Reading .value during composition subscribes this pass to the snapshot state, so
        // replacing the account in driverAccount schedules a recomposition and the content
        // receives the new account. The content gets this value, but the actions get the holder
        // itself. An action that reads driverAccount.value when it runs therefore sees whatever
        // account is current at that moment, which may differ from the one the content last
        // displayed.
        val account = driverAccount.value
        // The feedback action is created once and reused across recompositions.
        composer.startReplaceableGroup(-1575649429)
        // rememberedValue returns whatever this group's slot stored on the previous pass. On the
        // first pass at this position nothing is stored yet, and Compose returns the
        // Composer.Empty sentinel rather than null. Because of that sentinel, null could itself be
        // a legitimately remembered value without being mistaken for an empty slot.
        var remembered = composer.rememberedValue()
        // An identity comparison against the sentinel is the test for a first pass. The check has
        // no key, so the action built on the first pass keeps the securityFeedbackMessage and
        // securityFeedbackIsError holders it was given then. If this position were later composed
        // by a destination instance holding different holders, the first ones would still be used
        // until the group leaves the composition.
        if (remembered === Composer.Empty) {
            // The message holder comes first and the error flag second. Their types differ, so the
            // compiler rejects a swapped order here.
            remembered = DismissSecurityFeedbackAction(securityFeedbackMessage, securityFeedbackIsError)
            // Storing the new action in the slot is what lets the next pass find it and skip
            // construction. Without this call, a new action would be built on every pass and
            // onSecurityFeedback would change identity each time.
            composer.updateRememberedValue(remembered)
        }
        // The cast holds because this group's slot is only ever filled with a
        // DismissSecurityFeedbackAction. Storing anything else in the same slot would make it throw
        // ClassCastException.
        val onSecurityFeedback = remembered as DismissSecurityFeedbackAction
        // Closes the group opened by startReplaceableGroup, and the two calls must pair on every
        // path. No early return or throwing call may sit between them, because an unclosed group
        // corrupts the slot table for the rest of the composition. The literal key given at the
        // start must stay the same between passes so the stored slot is matched to this group. The
        // password and logout actions are built after the group closes, so they are not
        // remembered.
        composer.endReplaceableGroup()
        // PasswordChangeSubmitAction and LogoutDriverAction are built fresh on every
        // composition, unlike the feedback action above. Both take their arguments by position,
        // and many of those arguments share a type, such as MutableState<Boolean> for the
        // submitting and error flags or MutableState<String?> for the feedback messages. Swapping
        // two neighbours of the same type still compiles but wires one flag or message into
        // another's slot, so keep this order in step with each constructor. PasswordChangeSubmitAction
        // takes the error flag before the message, the reverse of DismissSecurityFeedbackAction; there a
        // swap would fail to compile because the types differ.
        DriverAccountSecurityRouteContent(
            account,
            securityRouteUiState,
            onSecurityFeedback,
            PasswordChangeSubmitAction(drawerScope,environment,backendRepository,securitySubmitting,driverAccount
                ,securityFeedbackIsError,securityFeedbackMessage),
            LogoutDriverAction(context,defaultPricingTemplates,defaultPricingTemplate
                ,defaultOperationSettings,signedOutSurfaceSeed,driverAccount,currentDestination,diagnosticsRepository
                ,orderLifecycleTraceRepository,activeOrder,serviceAutoMeterState,diagnosticEvents,crashRecords,locationTracker
                ,environment,drawerScope,workbenchNearbyDrivers,workbenchTeamLocations,dispatchNearbyDrivers,incomingAssignedDispatch
                ,backendRepository,loginAgreementChecked,pricingTemplates,pricingTemplate,operationSettings,hydratedSessionKey
                ,failedHydrationSessionKey,forceNavigateWorkbenchOnAuth,loginMessage,loginMessageIsError,pendingLoginSmsPhone
                ,pendingLoginSmsCode,backendMapConfig,memberPackages,walletWithdrawalRecords,walletDeductionRecords,workbenchPromoteBanner
                ,promotionCode,inviteCampaign,promoteBonusRules,promoteRuleText,promoteBonusDetails,closedAgentContext,closedAgentMembers
                ,agentCenterLoading,closedAgentSubmitting,closedAgentPolicyDialogVisible,agentShareSubmitting,agentShareAwaitingConfirmation
                ,agentFeedbackMessage,agentFeedbackIsError,dispatchDriversLoading,hallOrders,announcements,announcementNoticeUnreadCount
                ,helpCategories,helpQuestions,learningResources,teamOverview,teamMembers,pendingTeamMembers,teamRanking,workbenchDutyClockId
                ,assignedDispatchOrders,myDispatchOrders,surfacedDispatchOrderId,isOnDuty,onlineStartedAtEpochMillis,onlineAccumulatedTodayMillis
                ,onlineAccumulatedDayKey,walletFeedbackMessage,walletFeedbackIsError,walletRechargeSubmitting,walletSubmitting
                ,membershipActivatingPackageId,teamFeedbackMessage,teamFeedbackIsError,securityFeedbackMessage,securityFeedbackIsError
                ,securitySubmitting,messageFeedbackMessage,messageFeedbackIsError,messageActionSubmitting,settingsFeedbackMessage
                ,settingsFeedbackIsError,settingsPhoneChangeSubmitting,settingsAccountCancellationSubmitting,settingsInsuranceTermsDocument
                ,walletInsuranceTermsDocument,walletInsuranceClaimDocument,walletPrivilegedInsuranceClaimDocument,supportFeedbackMessage
                ,supportFeedbackIsError,supportFeedbackSubmitting,supportFeedbackLoading,supportFeedbackRecords,profileFeedbackMessage
                ,profileFeedbackIsError,avatarUploading,collectionQrUploading,flowFeedbackNotice,journeyProofs,isUploadingJourneyProof
                ,journeyProofStatusMessage,settlementRepairTasks,runtimeSyncRepairTasks,recoveredOrderNos,pendingWechatBindStorage
                ,pendingWechatShareStorage,syncRepository,completedOrderUploadRepository,recordingStorage,recordingServiceRecoveryIssue
                ,recordingState,audioUploadQueue,loggedRestoredOrderNo,pendingWechatCreateSession,pendingWechatBindingProfile
                ,wechatCreatePolling,wechatCreateLastCheckedLabel,wechatCreateFeedbackMessage,wechatCreateCancelling,shouldAutoResumeWechatCreate
                ,serviceTrackPointCount,settlementReturningHome,workbenchMapInstanceKey,archivedOrders,archivedSettlementSnapshots
                ,shouldAutoResumeService,shouldAutoResumeListeningAfterSettlement,isListening,selectedOrderItem,recentlySettledOrderNo
                ,selectedOrderDetail,selectedOrderTrack,syncQueue,completedOrderUploadQueue,localOrderSyncTasks))
    }
}
