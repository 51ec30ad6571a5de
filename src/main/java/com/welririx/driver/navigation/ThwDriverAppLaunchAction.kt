/*
 * Packages a drawer menu action as a plain no-argument callback that starts a coroutine calling
 * refreshTeamSurfaceState. The constructor takes the drawer's coroutine scope, the backend,
 * storage and location collaborators, default pricing and settings values, and a long list of
 * MutableState holders that the screen shares. It keeps them as private fields, and invoke
 * forwards every one of them, in a fixed order, into a single refreshTeamSurfaceState call on that
 * scope. Because the class implements () -> Unit, it can be passed wherever a lambda click handler
 * is expected. Any writes the called code makes to the holders reach Compose readers of the same
 * state objects.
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
 * Drawer action that launches its captured work on the drawer scope.
 */
internal class ThwDriverAppLaunchAction(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountHolder: MutableState<DriverAccount>,
    private val teamOverviewHolder: MutableState<TeamOverview>,
    private val teamMembersHolder: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembersHolder: MutableState<List<TeamMemberUi>>,
    private val teamRankingHolder: MutableState<List<TeamRankingItemUi>>,
    private val workbenchTeamLocationsHolder: MutableState<List<DriverBackendTeamLocation>>,
    private val activeOrderHolder: MutableState<ActiveServiceOrder?>,
    private val isListeningHolder: MutableState<Boolean>,
    private val serviceLocationSnapshotHolder: MutableState<DriverLocationSnapshot?>,
    private val serviceAutoMeterStateHolder: MutableState<ServiceAutoMeterState>,
    private val lastSuccessfulDriverCoordinateHolder: MutableState<DriverMapCoordinate?>,
    private val onlineStartedAtEpochMillisHolder: MutableState<Long?>,
    private val onlineAccumulatedTodayMillisHolder: MutableState<Long>,
    private val onlineAccumulatedDayKeyHolder: MutableState<String?>,
    private val workbenchNearbyDriversHolder: MutableState<List<DriverBackendNearbyDriver>>,
    private val remoteKickoutHandledHolder: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val diagnosticEventsHolder: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsHolder: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val dispatchNearbyDriversHolder: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchHolder: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedHolder: MutableState<Boolean>,
    private val pricingTemplatesHolder: MutableState<List<BillingTemplate>>,
    private val pricingTemplateHolder: MutableState<BillingTemplate>,
    private val operationSettingsHolder: MutableState<DriverOperationSettings>,
    private val hydratedSessionKeyHolder: MutableState<String?>,
    private val failedHydrationSessionKeyHolder: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuthHolder: MutableState<Boolean>,
    private val loginMessageHolder: MutableState<String?>,
    private val loginMessageIsErrorHolder: MutableState<Boolean>,
    private val pendingLoginSmsPhoneHolder: MutableState<String>,
    private val pendingLoginSmsCodeHolder: MutableState<String>,
    private val backendMapConfigHolder: MutableState<DriverBackendMapConfig?>,
    private val memberPackagesHolder: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsHolder: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsHolder: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBannerHolder: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCodeHolder: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaignHolder: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesHolder: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextHolder: MutableState<String?>,
    private val promoteBonusDetailsHolder: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextHolder: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersHolder: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingHolder: MutableState<Boolean>,
    private val closedAgentSubmittingHolder: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleHolder: MutableState<Boolean>,
    private val agentShareSubmittingHolder: MutableState<Boolean>,
    private val agentShareAwaitingConfirmationHolder: MutableState<Boolean>,
    private val agentFeedbackMessageHolder: MutableState<String?>,
    private val agentFeedbackIsErrorHolder: MutableState<Boolean>,
    private val dispatchDriversLoadingHolder: MutableState<Boolean>,
    private val hallOrdersHolder: MutableState<List<GrabOrderCandidate>>,
    private val announcementsHolder: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountHolder: MutableState<Int>,
    private val helpCategoriesHolder: MutableState<List<HelpCategoryUi>>,
    private val helpQuestionsHolder: MutableState<List<HelpQuestionUi>>,
    private val learningResourcesHolder: MutableState<List<LearningResourceUi>>,
    private val workbenchDutyClockIdHolder: MutableState<Long?>,
    private val assignedDispatchOrdersHolder: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersHolder: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdHolder: MutableState<Long?>,
    private val isOnDutyHolder: MutableState<Boolean>,
    private val walletFeedbackMessageHolder: MutableState<String?>,
    private val walletFeedbackIsErrorHolder: MutableState<Boolean>,
    private val walletRechargeSubmittingHolder: MutableState<Boolean>,
    private val walletSubmittingHolder: MutableState<Boolean>,
    private val membershipActivatingPackageIdHolder: MutableState<Long?>,
    private val teamFeedbackMessageHolder: MutableState<String?>,
    private val teamFeedbackIsErrorHolder: MutableState<Boolean>,
    private val securityFeedbackMessageHolder: MutableState<String?>,
    private val securityFeedbackIsErrorHolder: MutableState<Boolean>,
    private val securitySubmittingHolder: MutableState<Boolean>,
    private val messageFeedbackMessageHolder: MutableState<String?>,
    private val messageFeedbackIsErrorHolder: MutableState<Boolean>,
    private val messageActionSubmittingHolder: MutableState<Boolean>,
    private val settingsFeedbackMessageHolder: MutableState<String?>,
    private val settingsFeedbackIsErrorHolder: MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingHolder: MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingHolder: MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentHolder: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentHolder: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentHolder: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentHolder: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageHolder: MutableState<String?>,
    private val supportFeedbackIsErrorHolder: MutableState<Boolean>,
    private val supportFeedbackSubmittingHolder: MutableState<Boolean>,
    private val supportFeedbackLoadingHolder: MutableState<Boolean>,
    private val supportFeedbackRecordsHolder: MutableState<List<DriverBackendFeedbackRecord>>,
    private val profileFeedbackMessageHolder: MutableState<String?>,
    private val profileFeedbackIsErrorHolder: MutableState<Boolean>,
    private val avatarUploadingHolder: MutableState<Boolean>,
    private val collectionQrUploadingHolder: MutableState<Boolean>,
    private val flowFeedbackNoticeHolder: MutableState<FlowFeedbackNotice?>,
    private val journeyProofsHolder: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofHolder: MutableState<Boolean>,
    private val journeyProofStatusMessageHolder: MutableState<String?>,
    private val settlementRepairTasksHolder: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasksHolder: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNosHolder: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueHolder: MutableState<String?>,
    private val recordingStateHolder: MutableState<DriverRecordingState>,
    private val audioUploadQueueHolder: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoHolder: MutableState<String?>,
    private val pendingWechatCreateSessionHolder: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfileHolder: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingHolder: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelHolder: MutableState<String?>,
    private val wechatCreateFeedbackMessageHolder: MutableState<String?>,
    private val wechatCreateCancellingHolder: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateHolder: MutableState<Boolean>,
    private val serviceTrackPointCountHolder: MutableState<Int>,
    private val settlementReturningHomeHolder: MutableState<Boolean>,
    private val workbenchMapInstanceKeyHolder: MutableState<Long>,
    private val archivedOrdersHolder: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshotsHolder: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeServiceHolder: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementHolder: MutableState<Boolean>,
    private val selectedOrderItemHolder: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoHolder: MutableState<String?>,
    private val selectedOrderDetailHolder: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackHolder: MutableState<DriverBackendOrderTrack?>,
    private val syncQueueHolder: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueueHolder: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksHolder: MutableState<List<LocalOrderSyncTask>>,
) : () -> Unit {
    // Every call starts a new, independent coroutine and returns at once without waiting for it.
    // The Job that launch returns is discarded, so the caller cannot cancel or await this refresh;
    // only cancelling drawerScope stops it. Nothing here blocks a second invocation while an
    // earlier one is still running, so rapid repeated taps can run several refreshes over the same
    // holders at once. Any exception the block throws is not caught here and goes to drawerScope's
    // own handling. Values such as currentDestination, context and the default templates are the
    // ones fixed when this object was built, not read again at invocation time.
    override fun invoke() {
        // The arguments are positional, so their order must match the parameter order of
        // refreshTeamSurfaceState exactly. Many neighbours share a type, such as the Boolean
        // submitting and isError flags, the String? feedback messages and the Long? id holders, so
        // swapping two of them still compiles but writes to the wrong piece of screen state.
        // drawerScope is passed again, between locationTracker and dispatchNearbyDriversHolder,
        // which lets the called code start further coroutines on the same scope. The block is a
        // suspend lambda, so the call inside it may suspend without blocking the thread that
        // invoked this action.
        drawerScope.launch(
            block = { refreshTeamSurfaceState(
                environment,
                backendRepository,
                driverAccountHolder,
                teamOverviewHolder,
                teamMembersHolder,
                pendingTeamMembersHolder,
                teamRankingHolder,
                workbenchTeamLocationsHolder,
                activeOrderHolder,
                isListeningHolder,
                serviceLocationSnapshotHolder,
                serviceAutoMeterStateHolder,
                lastSuccessfulDriverCoordinateHolder,
                onlineStartedAtEpochMillisHolder,
                onlineAccumulatedTodayMillisHolder,
                onlineAccumulatedDayKeyHolder,
                workbenchNearbyDriversHolder,
                remoteKickoutHandledHolder,
                context,
                defaultPricingTemplates,
                defaultPricingTemplate,
                defaultOperationSettings,
                signedOutSurfaceSeed,
                currentDestination,
                diagnosticsRepository,
                orderLifecycleTraceRepository,
                diagnosticEventsHolder,
                crashRecordsHolder,
                locationTracker,
                drawerScope,
                dispatchNearbyDriversHolder,
                incomingAssignedDispatchHolder,
                loginAgreementCheckedHolder,
                pricingTemplatesHolder,
                pricingTemplateHolder,
                operationSettingsHolder,
                hydratedSessionKeyHolder,
                failedHydrationSessionKeyHolder,
                forceNavigateWorkbenchOnAuthHolder,
                loginMessageHolder,
                loginMessageIsErrorHolder,
                pendingLoginSmsPhoneHolder,
                pendingLoginSmsCodeHolder,
                backendMapConfigHolder,
                memberPackagesHolder,
                walletWithdrawalRecordsHolder,
                walletDeductionRecordsHolder,
                workbenchPromoteBannerHolder,
                promotionCodeHolder,
                inviteCampaignHolder,
                promoteBonusRulesHolder,
                promoteRuleTextHolder,
                promoteBonusDetailsHolder,
                closedAgentContextHolder,
                closedAgentMembersHolder,
                agentCenterLoadingHolder,
                closedAgentSubmittingHolder,
                closedAgentPolicyDialogVisibleHolder,
                agentShareSubmittingHolder,
                agentShareAwaitingConfirmationHolder,
                agentFeedbackMessageHolder,
                agentFeedbackIsErrorHolder,
                dispatchDriversLoadingHolder,
                hallOrdersHolder,
                announcementsHolder,
                announcementNoticeUnreadCountHolder,
                helpCategoriesHolder,
                helpQuestionsHolder,
                learningResourcesHolder,
                workbenchDutyClockIdHolder,
                assignedDispatchOrdersHolder,
                myDispatchOrdersHolder,
                surfacedDispatchOrderIdHolder,
                isOnDutyHolder,
                walletFeedbackMessageHolder,
                walletFeedbackIsErrorHolder,
                walletRechargeSubmittingHolder,
                walletSubmittingHolder,
                membershipActivatingPackageIdHolder,
                teamFeedbackMessageHolder,
                teamFeedbackIsErrorHolder,
                securityFeedbackMessageHolder,
                securityFeedbackIsErrorHolder,
                securitySubmittingHolder,
                messageFeedbackMessageHolder,
                messageFeedbackIsErrorHolder,
                messageActionSubmittingHolder,
                settingsFeedbackMessageHolder,
                settingsFeedbackIsErrorHolder,
                settingsPhoneChangeSubmittingHolder,
                settingsAccountCancellationSubmittingHolder,
                settingsInsuranceTermsDocumentHolder,
                walletInsuranceTermsDocumentHolder,
                walletInsuranceClaimDocumentHolder,
                walletPrivilegedInsuranceClaimDocumentHolder,
                supportFeedbackMessageHolder,
                supportFeedbackIsErrorHolder,
                supportFeedbackSubmittingHolder,
                supportFeedbackLoadingHolder,
                supportFeedbackRecordsHolder,
                profileFeedbackMessageHolder,
                profileFeedbackIsErrorHolder,
                avatarUploadingHolder,
                collectionQrUploadingHolder,
                flowFeedbackNoticeHolder,
                journeyProofsHolder,
                isUploadingJourneyProofHolder,
                journeyProofStatusMessageHolder,
                settlementRepairTasksHolder,
                runtimeSyncRepairTasksHolder,
                recoveredOrderNosHolder,
                pendingWechatBindStorage,
                pendingWechatShareStorage,
                syncRepository,
                completedOrderUploadRepository,
                recordingStorage,
                recordingServiceRecoveryIssueHolder,
                recordingStateHolder,
                audioUploadQueueHolder,
                loggedRestoredOrderNoHolder,
                pendingWechatCreateSessionHolder,
                pendingWechatBindingProfileHolder,
                wechatCreatePollingHolder,
                wechatCreateLastCheckedLabelHolder,
                wechatCreateFeedbackMessageHolder,
                wechatCreateCancellingHolder,
                shouldAutoResumeWechatCreateHolder,
                serviceTrackPointCountHolder,
                settlementReturningHomeHolder,
                workbenchMapInstanceKeyHolder,
                archivedOrdersHolder,
                archivedSettlementSnapshotsHolder,
                shouldAutoResumeServiceHolder,
                shouldAutoResumeListeningAfterSettlementHolder,
                selectedOrderItemHolder,
                recentlySettledOrderNoHolder,
                selectedOrderDetailHolder,
                selectedOrderTrackHolder,
                syncQueueHolder,
                completedOrderUploadQueueHolder,
                localOrderSyncTasksHolder,
            ) },
        )
    }
}
