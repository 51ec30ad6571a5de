/*
 * Builds a callback that, each time it runs, launches a coroutine to bring the driver app back to
 * a startup state. The coroutine restores the stored session account, refreshes WeChat login
 * support for the saved environment, and puts pricing and operation settings back to the caller's
 * defaults. It then reloads the map configuration from the backend and empties the agent,
 * promotion, membership, wallet-withdrawal and dispatch state. The caller owns every MutableState
 * passed in, and this code only writes to them, so Compose readers of those holders recompose with
 * the new values. All steps run in one coroutine in a fixed order: account and settings first,
 * then the map request, then the clearing.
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
import com.welririx.driver.app.AppSessionStorage
import com.welririx.driver.app.emptyDriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverEnvironmentProvider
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
import kotlinx.coroutines.launch

/**
 * The returned function holds references to the state holders rather than their current values. It
 * therefore reads and writes whatever they contain when it is invoked, not when it is built.
 * Invoking it does not wait for the work. It returns once the coroutine is launched, so two quick
 * calls start two independent runs whose state writes may interleave.
 */
private fun DriverAppStartupAction(
    drawerScope: CoroutineScope,
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    settingsAccountCancellationSubmitting: MutableState<Boolean>,
    driverAccount: MutableState<DriverAccount>,
    settingsFeedbackIsError: MutableState<Boolean>,
    settingsFeedbackMessage: MutableState<String>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    loginAgreementChecked: MutableState<Boolean>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    pricingTemplate: MutableState<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    hydratedSessionKey: MutableState<String>,
    failedHydrationSessionKey: MutableState<String>,
    forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    loginMessage: MutableState<String>,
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
    announcementNoticeUnreadCount: MutableState<Int?>,
    helpCategories: MutableState<List<HelpCategoryUi>>,
    helpQuestions: MutableState<List<HelpQuestionUi>>,
    learningResources: MutableState<List<LearningResourceUi>>,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    workbenchDutyClockId: MutableState<Long?>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
    isOnDuty: MutableState<Boolean>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String>,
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
    settingsPhoneChangeSubmitting: MutableState<Boolean>,
    settingsInsuranceTermsDocument:  MutableState<DriverBackendPolicyDocument?>,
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
    isListening: MutableState<Boolean>,
    selectedOrderItem: MutableState<OrderListItemUi?>,
    recentlySettledOrderNo: MutableState<String?>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    syncQueue: MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueue: MutableState<CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasks: MutableState<List<LocalOrderSyncTask>>,
): () -> Unit {
    return {
        // The run is tied to drawerScope's lifetime. If that scope is cancelled while a step is
        // suspended, the later assignments below may never happen.
        drawerScope.launch {
            // Read once into a local, so the WeChat step later in this run gets this snapshot even
            // if the provider's value changes while the session is being restored.
            val savedEnvironment = DriverEnvironmentProvider.current()
            // The account is the one kept in the stored session; the environment is loaded first
            // for the WeChat step below. A null result leaves driverAccount and the settings
            // feedback exactly as they were.
            val activeAccount = AppSessionStorage.restoreSession(context, defaultPricingTemplates, defaultOperationSettings).account
            // A non-null restored account is handled as a login that is no longer valid. The name
            // and phone are kept for display, and the settings screen gets an error notice asking
            // the driver to sign in again.
            if (activeAccount != null) {
                // Starting from a fresh empty account means only the two fields copied below come
                // from the stored account. Every other field keeps the empty account's value
                // instead of the stored one.
                val defaultDriverAccount = emptyDriverAccount()
                // Worked example: a stored displayName of "   " is blank, so the empty account's
                // default name is shown. A stored name of "Driver A" is kept as is. The phone
                // number is copied unchanged, even when blank.
                driverAccount.value = defaultDriverAccount.copy(
                    displayName = activeAccount.displayName.ifBlank { defaultDriverAccount.displayName },
                    phoneNumber = activeAccount.phoneNumber,
                )
                // The message tells the driver that the current account's login has expired and
                // that they must log in again to continue.
                settingsFeedbackMessage.value = "当前账号登录已失效，请重新登录后继续使用。"
                // This flag is only set on this branch. When no account is restored, an earlier
                // true value and its message stay in place.
                settingsFeedbackIsError.value = true
            }
            // Runs whether or not an account was restored, using the environment captured at the
            // top of the coroutine.
            syncWechatLoginRuntimeSupport(context, savedEnvironment)
            // Templates are reset to the caller's defaults unconditionally. Only the account is
            // taken from the restored session, even though the restore call received these same
            // defaults.
            pricingTemplates.value = defaultPricingTemplates
            // Set right after the list so both hold the caller's defaults together.
            pricingTemplate.value = defaultPricingTemplate
            // Operation settings also return to the defaults, so any values changed earlier in
            // this session are replaced in UI state.
            operationSettings.value = defaultOperationSettings
            // Whatever the backend returns replaces the previous config outright. A null result
            // clears the map config rather than keeping the last one. This call sits between the
            // default resets and the clearing below, so if it throws, the coroutine ends and none
            // of the following lists are cleared. If it is slow, their clearing waits for it.
            backendMapConfig.value = backendRepository.fetchAndroidMapConfig()
            // From here on, values are cleared to null or empty lists, not reloaded. Screens
            // reading them see empty state until something else fills them.
            closedAgentContext.value = null
            // Cleared together with the context above, so the member list never outlives the agent
            // context it belongs to.
            closedAgentMembers.value = emptyList()
            // The promotion code and invite campaign are nulled rather than refetched.
            promotionCode.value = null
            inviteCampaign.value = null
            // The bonus rules list and its rule text are cleared as a pair, so no rule text is
            // left over with an empty rule list.
            promoteBonusRules.value = emptyList()
            promoteRuleText.value = null
            // Membership packages are emptied. A later activation flow would need to load them
            // again before offering any package.
            memberPackages.value = emptyList()
            // Only withdrawal records are emptied here. The other wallet state passed in is not
            // written by this action.
            walletWithdrawalRecords.value = emptyList()
            // Both dispatch lists are cleared in the same step, so assigned and own dispatch
            // orders restart from empty at the same time.
            assignedDispatchOrders.value = emptyList()
            // This is the last write of the run. Once it executes, every reset step for this
            // invocation has completed.
            myDispatchOrders.value = emptyList()
        }
    }
}
