/*
 * Renders one navigation destination that shows either the pricing-template list or a restricted
 * profile screen, depending on whether the signed-in account passes canOpenPricingSettings.
 * PricingOrProfileRouteContent receives shared Compose state holders, repositories and a coroutine
 * scope from its creator and owns no state of its own. invoke reads holder values and wires them
 * into action objects that the chosen screen calls back. The pricing branch hands the current
 * template and the template list to PricingTemplateListScreen, together with select, back, save
 * and refresh actions. The fallback branch builds navigation, password, avatar, collection QR and
 * basic-profile actions plus two remembered feedback-dismiss actions. It then passes them, with
 * the account and profileRouteUiState, to DriverRestrictedProfileFallbackRouteContent.
 */
package com.welririx.driver.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.canOpenPricingSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.OrderListItemUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.pricing.PricingTemplateListScreen
import com.welririx.driver.feature.profile.AvatarUploadRequest
import com.welririx.driver.feature.profile.BasicProfileUpdateRequest
import com.welririx.driver.feature.profile.CollectionQrUploadRequest

import kotlinx.coroutines.CoroutineScope

/**
 * Stores references to externally created state and forwards them; it never creates, replaces or
 * resets a holder itself. Each MutableState parameter is a holder passed in from outside, so a
 * write by any action built here is seen by every composable that reads the same holder.
 * drawerScope is the only CoroutineScope given to the save, refresh, password, avatar, QR and
 * profile actions. currentDestination is a plain value fixed when this object is constructed, not
 * one looked up from navController on each call, so a later navigation does not change what these
 * actions receive.
 */
internal class PricingOrProfileRouteContent(
    private val profileRouteUiState: DriverProfileRouteUiState,
    private val driverAccountDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.app.DriverAccount>,
    private val pricingTemplateDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.pricing.domain.BillingTemplate>,
    private val pricingTemplatesDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.pricing.domain.BillingTemplate>>,
    private val navController: androidx.navigation.NavHostController,
    private val environment: com.welririx.driver.data.backend.AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val backendRepository: com.welririx.driver.data.backend.LegacyDriverBackendRepository,
    private val operationSettingsDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.app.DriverOperationSettings>,
    private val defaultPricingTemplate: com.welririx.driver.pricing.domain.BillingTemplate,
    private val hydratedSessionKeyDelegate: androidx.compose.runtime.MutableState<String?>,
    private val failedHydrationSessionKeyDelegate: androidx.compose.runtime.MutableState<String?>,
    private val currentDestination: androidx.navigation.NavDestination?,
    private val diagnosticsRepository: com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository,
    private val activeOrderDelegate: androidx.compose.runtime.MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.location.ServiceAutoMeterState>,
    private val diagnosticEventsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.diagnostics.DriverDiagnosticEvent>>,
    private val crashRecordsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.diagnostics.DriverCrashRecord>>,
    private val profileFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val profileFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val securitySubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val securityFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val securityFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val avatarUploadingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val remoteKickoutHandledDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val context: android.content.Context,
    private val defaultPricingTemplates: List<com.welririx.driver.pricing.domain.BillingTemplate>,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val locationTracker: com.welririx.driver.data.location.DriverLocationTracker,
    private val workbenchNearbyDriversDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendNearbyDriver>>,
    private val workbenchTeamLocationsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendTeamLocation>>,
    private val dispatchNearbyDriversDelegate: androidx.compose.runtime.MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchDelegate: androidx.compose.runtime.MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val forceNavigateWorkbenchOnAuthDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val loginMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val loginMessageIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val pendingLoginSmsPhoneDelegate: androidx.compose.runtime.MutableState<String>,
    private val pendingLoginSmsCodeDelegate: androidx.compose.runtime.MutableState<String>,
    private val backendMapConfigDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendMapConfig?>,
    private val memberPackagesDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsDelegate: androidx.compose.runtime.MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsDelegate: androidx.compose.runtime.MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBannerDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPromoteBanner?>,
    private val promotionCodeDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPromotionCode?>,
    private val inviteCampaignDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendInviteCampaign?>,
    private val promoteBonusRulesDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextDelegate: androidx.compose.runtime.MutableState<String?>,
    private val promoteBonusDetailsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendClosedAgentContext?>,
    private val closedAgentMembersDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val closedAgentSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val agentShareSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val agentShareAwaitingConfirmationDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val agentFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val agentFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val dispatchDriversLoadingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val hallOrdersDelegate: androidx.compose.runtime.MutableState<List<GrabOrderCandidate>>,
    private val announcementsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.app.AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountDelegate: androidx.compose.runtime.MutableState<Int>,
    private val helpCategoriesDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.app.HelpCategoryUi>>,
    private val helpQuestionsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.app.HelpQuestionUi>>,
    private val learningResourcesDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.app.LearningResourceUi>>,
    private val teamOverviewDelegate: androidx.compose.runtime.MutableState<TeamOverview>,
    private val teamMembersDelegate: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembersDelegate: androidx.compose.runtime.MutableState<List<TeamMemberUi>>,
    private val teamRankingDelegate: androidx.compose.runtime.MutableState<List<TeamRankingItemUi>>,
    private val workbenchDutyClockIdDelegate: androidx.compose.runtime.MutableState<Long?>,
    private val assignedDispatchOrdersDelegate: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersDelegate: androidx.compose.runtime.MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdDelegate: androidx.compose.runtime.MutableState<Long?>,
    private val isOnDutyDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val onlineStartedAtEpochMillisDelegate: androidx.compose.runtime.MutableState<Long?>,
    private val onlineAccumulatedTodayMillisDelegate: androidx.compose.runtime.MutableState<Long>,
    private val onlineAccumulatedDayKeyDelegate: androidx.compose.runtime.MutableState<String?>,
    private val walletFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val walletFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val walletRechargeSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val walletSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val membershipActivatingPackageIdDelegate: androidx.compose.runtime.MutableState<Long?>,
    private val teamFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val teamFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val messageFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val messageFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val messageActionSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val settingsFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val settingsFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val supportFeedbackIsErrorDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val supportFeedbackSubmittingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val supportFeedbackLoadingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val supportFeedbackRecordsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendFeedbackRecord>>,
    private val collectionQrUploadingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val flowFeedbackNoticeDelegate: androidx.compose.runtime.MutableState<FlowFeedbackNotice?>,
    private val journeyProofsDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val journeyProofStatusMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val settlementRepairTasksDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.SettlementRepairTask>>,
    private val runtimeSyncRepairTasksDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.RuntimeSyncRepairTask>>,
    private val recoveredOrderNosDelegate: androidx.compose.runtime.MutableState<Set<String>>,
    private val pendingWechatBindStorage: com.welririx.driver.data.backend.DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: com.welririx.driver.data.backend.DriverWechatPendingShareStorage,
    private val syncRepository: com.welririx.driver.data.backend.DriverOrderSyncRepository,
    private val completedOrderUploadRepository: com.welririx.driver.data.backend.DriverCompletedOrderUploadRepository,
    private val recordingStorage: com.welririx.driver.data.audio.SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueDelegate: androidx.compose.runtime.MutableState<String?>,
    private val recordingStateDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.audio.DriverRecordingState>,
    private val audioUploadQueueDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoDelegate: androidx.compose.runtime.MutableState<String?>,
    private val pendingWechatCreateSessionDelegate: androidx.compose.runtime.MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfileDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelDelegate: androidx.compose.runtime.MutableState<String?>,
    private val wechatCreateFeedbackMessageDelegate: androidx.compose.runtime.MutableState<String?>,
    private val wechatCreateCancellingDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val serviceTrackPointCountDelegate: androidx.compose.runtime.MutableState<Int>,
    private val settlementReturningHomeDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val workbenchMapInstanceKeyDelegate: androidx.compose.runtime.MutableState<Long>,
    private val archivedOrdersDelegate: androidx.compose.runtime.MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshotsDelegate: androidx.compose.runtime.MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeServiceDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val isListeningDelegate: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedOrderItemDelegate: androidx.compose.runtime.MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoDelegate: androidx.compose.runtime.MutableState<String?>,
    private val selectedOrderDetailDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendOrder?>,
    private val selectedOrderTrackDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.DriverBackendOrderTrack?>,
    private val syncQueueDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.SyncQueueSnapshot>,
    private val completedOrderUploadQueueDelegate: androidx.compose.runtime.MutableState<com.welririx.driver.data.backend.CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksDelegate: androidx.compose.runtime.MutableState<List<com.welririx.driver.data.backend.LocalOrderSyncTask>>,
    private val basicProfileUpdatingDelegate: androidx.compose.runtime.MutableState<Boolean>
) {
    // Composable entry point: because invoke is an operator, the instance can be called like a
    // function wherever route content is expected. Its two parameters have the shapes that
    // Navigation Compose hands a destination's content: the animated content scope and the
    // back-stack entry. The code reads driverAccountDelegate.value inside composition, so Compose
    // records that read, and a later assignment to the holder recomposes this function and runs
    // the branch choice again. For example, if the account changes from one that passes
    // canOpenPricingSettings to one that does not, the next recomposition replaces the pricing
    // list with the restricted profile screen.
    @Composable
    operator fun invoke(
        composableScope: AnimatedContentScope,
        it: NavBackStackEntry
    ) {
        // Accounts without pricing permission get the restricted profile screen instead.
        if (driverAccountDelegate.value.canOpenPricingSettings()) {
            // Template and list values are read at call time, so the screen gets the values
            // current in this composition and recomposes when either holder is assigned. The
            // arguments are positional: current template, template list, then the select, back,
            // save and refresh actions. Select receives navController plus the single-template
            // holder, and back receives only navController. Save and refresh both receive the
            // template, template list, operation settings, account and default-template holders,
            // the two hydration session-key holders and the diagnostics pieces. Save is the only
            // one of the four given the profile feedback pair. None is wrapped in remember, so all
            // four are rebuilt on each recomposition.
            PricingTemplateListScreen(pricingTemplateDelegate.value, pricingTemplatesDelegate.value, PricingTemplateSelectAction(navController, pricingTemplateDelegate), PricingTemplateBackAction(navController), PricingTemplateSaveAction(environment, drawerScope, pricingTemplatesDelegate, driverAccountDelegate, pricingTemplateDelegate, backendRepository, operationSettingsDelegate, defaultPricingTemplate, hydratedSessionKeyDelegate, failedHydrationSessionKeyDelegate, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrderDelegate, serviceAutoMeterStateDelegate, diagnosticEventsDelegate, crashRecordsDelegate, profileFeedbackMessageDelegate, profileFeedbackIsErrorDelegate), PricingTemplateRefreshAction(drawerScope, environment, backendRepository, driverAccountDelegate, pricingTemplatesDelegate, operationSettingsDelegate, pricingTemplateDelegate, defaultPricingTemplate, hydratedSessionKeyDelegate, failedHydrationSessionKeyDelegate, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrderDelegate, serviceAutoMeterStateDelegate, diagnosticEventsDelegate, crashRecordsDelegate))
        } else {
            // Only the fallback screen receives this plain value. The actions below get
            // driverAccountDelegate itself, so they can read or replace the account later. The
            // screen, meanwhile, shows the value read in this composition until the next
            // recomposition.
            val account = driverAccountDelegate.value
            // profileRouteUiState is passed through as it is. This class neither reads nor alters
            // it, so its contents are fixed by whoever constructed the route content.
            val state = profileRouteUiState
            // Back and close are separate actions over the same controller, so the screen can give
            // them different behaviour.
            // The fallback screen's first two slots open the certification profile and the team
            // centre, the same built pieces the profile route hands it.
            val onProfileBack: () -> Unit = OpenCertificationProfileAction(navController)
            // Neither of these two navigation actions receives any state holder from this class,
            // only navController. Both are constructed anew on every recomposition of this branch,
            // so the screen gets new instances on each pass.
            val onProfileClose: () -> Unit = OpenTeamCenter(navController)
            // NoOpAction takes no arguments, so this slot of the fallback screen is filled without
            // any holder or controller being handed over.
            val onProfileNoOp: () -> Unit = NoOpAction
            // The screen invokes this action with two strings. It receives drawerScope,
            // environment and backendRepository, then securitySubmittingDelegate and the account
            // holder, then the security error flag followed by the security message. The screen's
            // security section reads its busy and feedback state from these same holders.
            // securitySubmittingDelegate and securityFeedbackIsErrorDelegate are both
            // MutableState<Boolean>, so swapping those two arguments would still compile.
            val onSecuritySubmit: (String, String) -> Unit = PasswordChangeSubmitAction(drawerScope, environment, backendRepository, securitySubmittingDelegate, driverAccountDelegate, securityFeedbackIsErrorDelegate, securityFeedbackMessageDelegate)
            // Receives an AvatarUploadRequest from the screen. After the scope, environment and
            // repository, its constructor takes avatarUploadingDelegate, the account, the profile
            // error/message pair, remoteKickoutHandledDelegate and context. These are followed by
            // the defaults, signedOutSurfaceSeed and a long run of login, wallet, team, agent,
            // WeChat, recording and order-sync holders. Dozens of neighbouring parameters share a
            // type such as MutableState<Boolean> or MutableState<String?>, so an ordering mistake
            // still compiles. For example, avatarUploadingDelegate sits fourth here, while
            // collectionQrUploadingDelegate appears near the end, between
            // supportFeedbackRecordsDelegate and flowFeedbackNoticeDelegate.
            val onAvatarUpload: (AvatarUploadRequest) -> Unit = AvatarUploadAction(drawerScope, environment, backendRepository, avatarUploadingDelegate, driverAccountDelegate, profileFeedbackIsErrorDelegate, profileFeedbackMessageDelegate, remoteKickoutHandledDelegate, context, defaultPricingTemplates, defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrderDelegate, serviceAutoMeterStateDelegate, diagnosticEventsDelegate, crashRecordsDelegate, locationTracker, workbenchNearbyDriversDelegate, workbenchTeamLocationsDelegate, dispatchNearbyDriversDelegate, incomingAssignedDispatchDelegate, loginAgreementCheckedDelegate, pricingTemplatesDelegate, pricingTemplateDelegate, operationSettingsDelegate, hydratedSessionKeyDelegate, failedHydrationSessionKeyDelegate, forceNavigateWorkbenchOnAuthDelegate, loginMessageDelegate, loginMessageIsErrorDelegate, pendingLoginSmsPhoneDelegate, pendingLoginSmsCodeDelegate, backendMapConfigDelegate, memberPackagesDelegate, walletWithdrawalRecordsDelegate, walletDeductionRecordsDelegate, workbenchPromoteBannerDelegate, promotionCodeDelegate, inviteCampaignDelegate, promoteBonusRulesDelegate, promoteRuleTextDelegate, promoteBonusDetailsDelegate, closedAgentContextDelegate, closedAgentMembersDelegate, agentCenterLoadingDelegate, closedAgentSubmittingDelegate, closedAgentPolicyDialogVisibleDelegate, agentShareSubmittingDelegate, agentShareAwaitingConfirmationDelegate, agentFeedbackMessageDelegate, agentFeedbackIsErrorDelegate, dispatchDriversLoadingDelegate, hallOrdersDelegate, announcementsDelegate, announcementNoticeUnreadCountDelegate, helpCategoriesDelegate, helpQuestionsDelegate, learningResourcesDelegate, teamOverviewDelegate, teamMembersDelegate, pendingTeamMembersDelegate, teamRankingDelegate, workbenchDutyClockIdDelegate, assignedDispatchOrdersDelegate, myDispatchOrdersDelegate, surfacedDispatchOrderIdDelegate, isOnDutyDelegate, onlineStartedAtEpochMillisDelegate, onlineAccumulatedTodayMillisDelegate, onlineAccumulatedDayKeyDelegate, walletFeedbackMessageDelegate, walletFeedbackIsErrorDelegate, walletRechargeSubmittingDelegate, walletSubmittingDelegate, membershipActivatingPackageIdDelegate, teamFeedbackMessageDelegate, teamFeedbackIsErrorDelegate, securityFeedbackMessageDelegate, securityFeedbackIsErrorDelegate, securitySubmittingDelegate, messageFeedbackMessageDelegate, messageFeedbackIsErrorDelegate, messageActionSubmittingDelegate, settingsFeedbackMessageDelegate, settingsFeedbackIsErrorDelegate, settingsPhoneChangeSubmittingDelegate, settingsAccountCancellationSubmittingDelegate, settingsInsuranceTermsDocumentDelegate, walletInsuranceTermsDocumentDelegate, walletInsuranceClaimDocumentDelegate, walletPrivilegedInsuranceClaimDocumentDelegate, supportFeedbackMessageDelegate, supportFeedbackIsErrorDelegate, supportFeedbackSubmittingDelegate, supportFeedbackLoadingDelegate, supportFeedbackRecordsDelegate, collectionQrUploadingDelegate, flowFeedbackNoticeDelegate, journeyProofsDelegate, isUploadingJourneyProofDelegate, journeyProofStatusMessageDelegate, settlementRepairTasksDelegate, runtimeSyncRepairTasksDelegate, recoveredOrderNosDelegate, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssueDelegate, recordingStateDelegate, audioUploadQueueDelegate, loggedRestoredOrderNoDelegate, pendingWechatCreateSessionDelegate, pendingWechatBindingProfileDelegate, wechatCreatePollingDelegate, wechatCreateLastCheckedLabelDelegate, wechatCreateFeedbackMessageDelegate, wechatCreateCancellingDelegate, shouldAutoResumeWechatCreateDelegate, serviceTrackPointCountDelegate, settlementReturningHomeDelegate, workbenchMapInstanceKeyDelegate, archivedOrdersDelegate, archivedSettlementSnapshotsDelegate, shouldAutoResumeServiceDelegate, shouldAutoResumeListeningAfterSettlementDelegate, isListeningDelegate, selectedOrderItemDelegate, recentlySettledOrderNoDelegate, selectedOrderDetailDelegate, selectedOrderTrackDelegate, syncQueueDelegate, completedOrderUploadQueueDelegate, localOrderSyncTasksDelegate)
            // Follows the same pattern in a different order. context comes fourth, before
            // collectionQrUploadingDelegate, and the two upload flags trade places compared with
            // the avatar action. Here avatarUploadingDelegate sits in the tail slot that the
            // avatar action gives to collectionQrUploadingDelegate. As a result, each upload
            // action holds both upload flags, with its own flag near the front. The order of the
            // remaining holders must be checked against this constructor alone, not copied from
            // the avatar call.
            val onCollectionQrUpload: (CollectionQrUploadRequest) -> Unit = CollectionQrUploadAction(drawerScope, environment, backendRepository, context, collectionQrUploadingDelegate, driverAccountDelegate, profileFeedbackIsErrorDelegate, profileFeedbackMessageDelegate, remoteKickoutHandledDelegate, defaultPricingTemplates, defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrderDelegate, serviceAutoMeterStateDelegate, diagnosticEventsDelegate, crashRecordsDelegate, locationTracker, workbenchNearbyDriversDelegate, workbenchTeamLocationsDelegate, dispatchNearbyDriversDelegate, incomingAssignedDispatchDelegate, loginAgreementCheckedDelegate, pricingTemplatesDelegate, pricingTemplateDelegate, operationSettingsDelegate, hydratedSessionKeyDelegate, failedHydrationSessionKeyDelegate, forceNavigateWorkbenchOnAuthDelegate, loginMessageDelegate, loginMessageIsErrorDelegate, pendingLoginSmsPhoneDelegate, pendingLoginSmsCodeDelegate, backendMapConfigDelegate, memberPackagesDelegate, walletWithdrawalRecordsDelegate, walletDeductionRecordsDelegate, workbenchPromoteBannerDelegate, promotionCodeDelegate, inviteCampaignDelegate, promoteBonusRulesDelegate, promoteRuleTextDelegate, promoteBonusDetailsDelegate, closedAgentContextDelegate, closedAgentMembersDelegate, agentCenterLoadingDelegate, closedAgentSubmittingDelegate, closedAgentPolicyDialogVisibleDelegate, agentShareSubmittingDelegate, agentShareAwaitingConfirmationDelegate, agentFeedbackMessageDelegate, agentFeedbackIsErrorDelegate, dispatchDriversLoadingDelegate, hallOrdersDelegate, announcementsDelegate, announcementNoticeUnreadCountDelegate, helpCategoriesDelegate, helpQuestionsDelegate, learningResourcesDelegate, teamOverviewDelegate, teamMembersDelegate, pendingTeamMembersDelegate, teamRankingDelegate, workbenchDutyClockIdDelegate, assignedDispatchOrdersDelegate, myDispatchOrdersDelegate, surfacedDispatchOrderIdDelegate, isOnDutyDelegate, onlineStartedAtEpochMillisDelegate, onlineAccumulatedTodayMillisDelegate, onlineAccumulatedDayKeyDelegate, walletFeedbackMessageDelegate, walletFeedbackIsErrorDelegate, walletRechargeSubmittingDelegate, walletSubmittingDelegate, membershipActivatingPackageIdDelegate, teamFeedbackMessageDelegate, teamFeedbackIsErrorDelegate, securityFeedbackMessageDelegate, securityFeedbackIsErrorDelegate, securitySubmittingDelegate, messageFeedbackMessageDelegate, messageFeedbackIsErrorDelegate, messageActionSubmittingDelegate, settingsFeedbackMessageDelegate, settingsFeedbackIsErrorDelegate, settingsPhoneChangeSubmittingDelegate, settingsAccountCancellationSubmittingDelegate, settingsInsuranceTermsDocumentDelegate, walletInsuranceTermsDocumentDelegate, walletInsuranceClaimDocumentDelegate, walletPrivilegedInsuranceClaimDocumentDelegate, supportFeedbackMessageDelegate, supportFeedbackIsErrorDelegate, supportFeedbackSubmittingDelegate, supportFeedbackLoadingDelegate, supportFeedbackRecordsDelegate, avatarUploadingDelegate, flowFeedbackNoticeDelegate, journeyProofsDelegate, isUploadingJourneyProofDelegate, journeyProofStatusMessageDelegate, settlementRepairTasksDelegate, runtimeSyncRepairTasksDelegate, recoveredOrderNosDelegate, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssueDelegate, recordingStateDelegate, audioUploadQueueDelegate, loggedRestoredOrderNoDelegate, pendingWechatCreateSessionDelegate, pendingWechatBindingProfileDelegate, wechatCreatePollingDelegate, wechatCreateLastCheckedLabelDelegate, wechatCreateFeedbackMessageDelegate, wechatCreateCancellingDelegate, shouldAutoResumeWechatCreateDelegate, serviceTrackPointCountDelegate, settlementReturningHomeDelegate, workbenchMapInstanceKeyDelegate, archivedOrdersDelegate, archivedSettlementSnapshotsDelegate, shouldAutoResumeServiceDelegate, shouldAutoResumeListeningAfterSettlementDelegate, isListeningDelegate, selectedOrderItemDelegate, recentlySettledOrderNoDelegate, selectedOrderDetailDelegate, selectedOrderTrackDelegate, syncQueueDelegate, completedOrderUploadQueueDelegate, localOrderSyncTasksDelegate)
            // The account holder comes directly after the repository, then the profile
            // error/message pair, then basicProfileUpdatingDelegate in seventh place before
            // remoteKickoutHandledDelegate and context. Unlike the two upload actions, its tail
            // lists avatarUploadingDelegate and then collectionQrUploadingDelegate side by side,
            // so it holds both upload flags plus its own busy flag. When a holder is added to or
            // removed from these constructors, each of these three call sites has to be edited on
            // its own, because each uses its own ordering.
            val onBasicProfileUpdate: (BasicProfileUpdateRequest) -> Unit = BasicProfileUpdateAction(drawerScope, environment, backendRepository, driverAccountDelegate, profileFeedbackIsErrorDelegate, profileFeedbackMessageDelegate, basicProfileUpdatingDelegate, remoteKickoutHandledDelegate, context, defaultPricingTemplates, defaultPricingTemplate, defaultOperationSettings, signedOutSurfaceSeed, currentDestination, diagnosticsRepository, orderLifecycleTraceRepository, activeOrderDelegate, serviceAutoMeterStateDelegate, diagnosticEventsDelegate, crashRecordsDelegate, locationTracker, workbenchNearbyDriversDelegate, workbenchTeamLocationsDelegate, dispatchNearbyDriversDelegate, incomingAssignedDispatchDelegate, loginAgreementCheckedDelegate, pricingTemplatesDelegate, pricingTemplateDelegate, operationSettingsDelegate, hydratedSessionKeyDelegate, failedHydrationSessionKeyDelegate, forceNavigateWorkbenchOnAuthDelegate, loginMessageDelegate, loginMessageIsErrorDelegate, pendingLoginSmsPhoneDelegate, pendingLoginSmsCodeDelegate, backendMapConfigDelegate, memberPackagesDelegate, walletWithdrawalRecordsDelegate, walletDeductionRecordsDelegate, workbenchPromoteBannerDelegate, promotionCodeDelegate, inviteCampaignDelegate, promoteBonusRulesDelegate, promoteRuleTextDelegate, promoteBonusDetailsDelegate, closedAgentContextDelegate, closedAgentMembersDelegate, agentCenterLoadingDelegate, closedAgentSubmittingDelegate, closedAgentPolicyDialogVisibleDelegate, agentShareSubmittingDelegate, agentShareAwaitingConfirmationDelegate, agentFeedbackMessageDelegate, agentFeedbackIsErrorDelegate, dispatchDriversLoadingDelegate, hallOrdersDelegate, announcementsDelegate, announcementNoticeUnreadCountDelegate, helpCategoriesDelegate, helpQuestionsDelegate, learningResourcesDelegate, teamOverviewDelegate, teamMembersDelegate, pendingTeamMembersDelegate, teamRankingDelegate, workbenchDutyClockIdDelegate, assignedDispatchOrdersDelegate, myDispatchOrdersDelegate, surfacedDispatchOrderIdDelegate, isOnDutyDelegate, onlineStartedAtEpochMillisDelegate, onlineAccumulatedTodayMillisDelegate, onlineAccumulatedDayKeyDelegate, walletFeedbackMessageDelegate, walletFeedbackIsErrorDelegate, walletRechargeSubmittingDelegate, walletSubmittingDelegate, membershipActivatingPackageIdDelegate, teamFeedbackMessageDelegate, teamFeedbackIsErrorDelegate, securityFeedbackMessageDelegate, securityFeedbackIsErrorDelegate, securitySubmittingDelegate, messageFeedbackMessageDelegate, messageFeedbackIsErrorDelegate, messageActionSubmittingDelegate, settingsFeedbackMessageDelegate, settingsFeedbackIsErrorDelegate, settingsPhoneChangeSubmittingDelegate, settingsAccountCancellationSubmittingDelegate, settingsInsuranceTermsDocumentDelegate, walletInsuranceTermsDocumentDelegate, walletInsuranceClaimDocumentDelegate, walletPrivilegedInsuranceClaimDocumentDelegate, supportFeedbackMessageDelegate, supportFeedbackIsErrorDelegate, supportFeedbackSubmittingDelegate, supportFeedbackLoadingDelegate, supportFeedbackRecordsDelegate, avatarUploadingDelegate, collectionQrUploadingDelegate, flowFeedbackNoticeDelegate, journeyProofsDelegate, isUploadingJourneyProofDelegate, journeyProofStatusMessageDelegate, settlementRepairTasksDelegate, runtimeSyncRepairTasksDelegate, recoveredOrderNosDelegate, pendingWechatBindStorage, pendingWechatShareStorage, syncRepository, completedOrderUploadRepository, recordingStorage, recordingServiceRecoveryIssueDelegate, recordingStateDelegate, audioUploadQueueDelegate, loggedRestoredOrderNoDelegate, pendingWechatCreateSessionDelegate, pendingWechatBindingProfileDelegate, wechatCreatePollingDelegate, wechatCreateLastCheckedLabelDelegate, wechatCreateFeedbackMessageDelegate, wechatCreateCancellingDelegate, shouldAutoResumeWechatCreateDelegate, serviceTrackPointCountDelegate, settlementReturningHomeDelegate, workbenchMapInstanceKeyDelegate, archivedOrdersDelegate, archivedSettlementSnapshotsDelegate, shouldAutoResumeServiceDelegate, shouldAutoResumeListeningAfterSettlementDelegate, isListeningDelegate, selectedOrderItemDelegate, recentlySettledOrderNoDelegate, selectedOrderDetailDelegate, selectedOrderTrackDelegate, syncQueueDelegate, completedOrderUploadQueueDelegate, localOrderSyncTasksDelegate)
            // remember has no keys, so the first composition of this branch builds the action and
            // later recompositions reuse it, and the screen receives the same reference on each
            // pass. The kept action holds the holders that existed at that first composition. If
            // this branch leaves composition, for example because the account gains pricing
            // permission, the remembered value is dropped, and a new action is built when the
            // branch returns.
            val securityFeedbackReference: () -> Unit = remember {
                // This constructor takes the security message holder before the error flag, the
                // reverse of the order PasswordChangeSubmitAction uses for the same pair.
                DismissSecurityFeedbackAction(securityFeedbackMessageDelegate, securityFeedbackIsErrorDelegate)
            }
            // The same remembered pattern applies to the profile feedback pair. This dismiss
            // action works on the same two holders that the avatar, QR and basic-profile actions
            // and the pricing save action are given.
            val profileFeedbackReference: () -> Unit = remember {
                // The message holder comes first, then the error flag. One is
                // MutableState<String?> and the other MutableState<Boolean>, so swapping these two
                // arguments would not compile.
                DismissProfileFeedbackAction(profileFeedbackMessageDelegate, profileFeedbackIsErrorDelegate)
            }
            // Eleven positional arguments: the account value, route state, the three navigation
            // callbacks, the four submit or upload actions, then the security and profile dismiss
            // actions. Five of them share the type () -> Unit: onProfileBack, onProfileClose,
            // onProfileNoOp and both dismiss references. The compiler therefore cannot catch a
            // swap among those five; passing profileFeedbackReference in the security slot, for
            // example, would compile and dismiss the wrong message.
            DriverRestrictedProfileFallbackRouteContent(account, state, onProfileBack, onProfileClose, onProfileNoOp, onSecuritySubmit, onAvatarUpload, onCollectionQrUpload, onBasicProfileUpdate, securityFeedbackReference, profileFeedbackReference)
        }
    }
}
