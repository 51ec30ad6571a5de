/*
 * Sends the driver's new basic profile to the backend and then reloads the account. It is written
 * as a function object, so a page can take it as its (BasicProfileUpdateRequest) -> Unit callback.
 * Each call starts a coroutine in orderScope that raises the updating flag and calls
 * updateBasicProfile with the current account. On success it runs loadPersonalCenter with every
 * holder the constructor received and then writes the success line; on failure it writes the error
 * text. The handler keeps no state of its own. It writes only the updating flag and the two
 * profile feedback holders and hands all the others to the reload. The steps always run in this
 * order: update, reload, feedback, then the flag is lowered.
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
import com.welririx.driver.feature.profile.BasicProfileUpdateRequest
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The basic-profile form's callback on a page built by AuthenticatedRouteContent: sends the
 * driver's real name and city, then reloads the account through [loadPersonalCenter], the same
 * reload the profile pages use. The long list of holders is only there for that reload, which
 * signs the driver out when the backend no longer accepts the token. The outcome is shown on the
 * profile page's feedback line.
 */
internal class BasicProfileUpdateHandler(
    private val orderScope: CoroutineScope,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val profileFeedbackIsErrorState: MutableState<Boolean>,
    private val profileFeedbackMessageState: MutableState<String?>,
    private val basicProfileUpdatingState: MutableState<Boolean>,
    private val remoteKickoutHandledState: MutableState<Boolean>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultPricingTemplate: BillingTemplate,
    private val defaultOperationSettings: DriverOperationSettings,
    private val signedOutSurfaceSeed: DriverAppSurfaceSeed,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrderState: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecordsState: MutableState<List<DriverCrashRecord>>,
    private val locationTracker: DriverLocationTracker,
    private val workbenchNearbyDriversState: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocationsState: MutableState<List<DriverBackendTeamLocation>>,
    private val dispatchNearbyDriversState: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    private val loginAgreementCheckedState: MutableState<Boolean>,
    private val pricingTemplatesState: MutableState<List<BillingTemplate>>,
    private val pricingTemplateState: MutableState<BillingTemplate>,
    private val operationSettingsState: MutableState<DriverOperationSettings>,
    private val hydratedSessionKeyState: MutableState<String?>,
    private val failedHydrationSessionKeyState: MutableState<String?>,
    private val forceNavigateWorkbenchOnAuthState: MutableState<Boolean>,
    private val loginMessageState: MutableState<String?>,
    private val loginMessageIsErrorState: MutableState<Boolean>,
    private val pendingLoginSmsPhoneState: MutableState<String>,
    private val pendingLoginSmsCodeState: MutableState<String>,
    private val backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    private val memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecordsState: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecordsState: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBannerState: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    private val inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleTextState: MutableState<String?>,
    private val promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentCenterLoadingState: MutableState<Boolean>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    private val agentShareSubmittingState: MutableState<Boolean>,
    private val agentShareAwaitingConfirmationState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val dispatchDriversLoadingState: MutableState<Boolean>,
    private val hallOrdersState: MutableState<List<GrabOrderCandidate>>,
    private val announcementsState: MutableState<List<AnnouncementItemUi>>,
    private val announcementNoticeUnreadCountState: MutableState<Int>,
    private val helpCategoriesState: MutableState<List<HelpCategoryUi>>,
    private val helpQuestionsState: MutableState<List<HelpQuestionUi>>,
    private val learningResourcesState: MutableState<List<LearningResourceUi>>,
    private val teamOverviewState: MutableState<TeamOverview>,
    private val teamMembersState: MutableState<List<TeamMemberUi>>,
    private val pendingTeamMembersState: MutableState<List<TeamMemberUi>>,
    private val teamRankingState: MutableState<List<TeamRankingItemUi>>,
    private val workbenchDutyClockIdState: MutableState<Long?>,
    private val assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderIdState: MutableState<Long?>,
    private val isOnDutyState: MutableState<Boolean>,
    private val onlineStartedAtEpochMillisState: MutableState<Long?>,
    private val onlineAccumulatedTodayMillisState: MutableState<Long>,
    private val onlineAccumulatedDayKeyState: MutableState<String?>,
    private val walletFeedbackMessageState: MutableState<String?>,
    private val walletFeedbackIsErrorState: MutableState<Boolean>,
    private val walletRechargeSubmittingState: MutableState<Boolean>,
    private val walletSubmittingState: MutableState<Boolean>,
    private val membershipActivatingPackageIdState: MutableState<Long?>,
    private val teamFeedbackMessageState: MutableState<String?>,
    private val teamFeedbackIsErrorState: MutableState<Boolean>,
    private val securityFeedbackMessageState: MutableState<String?>,
    private val securityFeedbackIsErrorState: MutableState<Boolean>,
    private val securitySubmittingState: MutableState<Boolean>,
    private val messageFeedbackMessageState: MutableState<String?>,
    private val messageFeedbackIsErrorState: MutableState<Boolean>,
    private val messageActionSubmittingState: MutableState<Boolean>,
    private val settingsFeedbackMessageState: MutableState<String?>,
    private val settingsFeedbackIsErrorState: MutableState<Boolean>,
    private val settingsPhoneChangeSubmittingState: MutableState<Boolean>,
    private val settingsAccountCancellationSubmittingState: MutableState<Boolean>,
    private val settingsInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    private val supportFeedbackMessageState: MutableState<String?>,
    private val supportFeedbackIsErrorState: MutableState<Boolean>,
    private val supportFeedbackSubmittingState: MutableState<Boolean>,
    private val supportFeedbackLoadingState: MutableState<Boolean>,
    private val supportFeedbackRecordsState: MutableState<List<DriverBackendFeedbackRecord>>,
    private val avatarUploadingState: MutableState<Boolean>,
    private val collectionQrUploadingState: MutableState<Boolean>,
    private val flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    private val journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    private val isUploadingJourneyProofState: MutableState<Boolean>,
    private val journeyProofStatusMessageState: MutableState<String?>,
    private val settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    private val runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    private val recoveredOrderNosState: MutableState<Set<String>>,
    private val pendingWechatBindStorage: DriverWechatPendingBindStorage,
    private val pendingWechatShareStorage: DriverWechatPendingShareStorage,
    private val syncRepository: DriverOrderSyncRepository,
    private val completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    private val recordingStorage: SharedPreferencesRecordingSessionStorage,
    private val recordingServiceRecoveryIssueState: MutableState<String?>,
    private val recordingStateState: MutableState<DriverRecordingState>,
    private val audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    private val loggedRestoredOrderNoState: MutableState<String?>,
    private val pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    private val pendingWechatBindingProfileState: MutableState<DriverWechatPendingBindProfile?>,
    private val wechatCreatePollingState: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabelState: MutableState<String?>,
    private val wechatCreateFeedbackMessageState: MutableState<String?>,
    private val wechatCreateCancellingState: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreateState: MutableState<Boolean>,
    private val serviceTrackPointCountState: MutableState<Int>,
    private val settlementReturningHomeState: MutableState<Boolean>,
    private val workbenchMapInstanceKeyState: MutableState<Long>,
    private val archivedOrdersState: MutableState<List<OrderListItemUi>>,
    private val archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    private val shouldAutoResumeServiceState: MutableState<Boolean>,
    private val shouldAutoResumeListeningAfterSettlementState: MutableState<Boolean>,
    private val isListeningState: MutableState<Boolean>,
    private val selectedOrderItemState: MutableState<OrderListItemUi?>,
    private val recentlySettledOrderNoState: MutableState<String?>,
    private val selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    private val syncQueueState: MutableState<SyncQueueSnapshot>,
    private val completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    private val localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>,
    private val environment: AppEnvironment,
) : (BasicProfileUpdateRequest) -> Unit {
    // Returns at once; the work runs in orderScope, so leaving the page does not cancel it.
    override fun invoke(request: BasicProfileUpdateRequest) {
        // Each call starts a new coroutine. Nothing here reads basicProfileUpdatingState before
        // launching, so a second submission made while one is still running starts its own
        // coroutine. Whichever coroutine finishes first sets the flag to false while the other is
        // still working. The thread this work runs on depends on orderScope's dispatcher, which
        // the handler does not choose.
        orderScope.launch {
            // The flag is raised before the backend call, so it stays true through the update and
            // the full account reload, not only the network request. It is lowered only at the end
            // of the coroutine.
            basicProfileUpdatingState.value = true
            // Only the updateBasicProfile call is inside runCatching. The reload and the feedback
            // writes in onSuccess run after that call has returned, outside its catch. Exactly one
            // of onSuccess or onFailure runs for a given attempt.
            runCatching {
                // The account is read from driverAccountState when the coroutine runs, not when
                // invoke was called, so the request uses whatever account is current at that
                // moment. The realName and cityName values are passed exactly as the request holds
                // them; this handler does not trim or check them. The value this call returns is
                // ignored: the account shown afterwards comes from loadPersonalCenter, not from
                // this result.
                backendRepository.updateBasicProfile(
                    account = driverAccountState.value,
                    realName = request.realName,
                    cityName = request.cityName,
                )
            }.onSuccess {
                // The account is reloaded before the success line, so the page already shows the
                // change when the driver reads it.
                loadPersonalCenter(
                    environment = environment,
                    driverAccount = driverAccountState,
                    backendRepository = backendRepository,
                    pricingTemplates = pricingTemplatesState,
                    operationSettings = operationSettingsState,
                    defaultPricingTemplate = defaultPricingTemplate,
                    pricingTemplate = pricingTemplateState,
                    hydratedSessionKey = hydratedSessionKeyState,
                    failedHydrationSessionKey = failedHydrationSessionKeyState,
                    currentDestination = currentDestination,
                    diagnosticsRepository = diagnosticsRepository,
                    orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                    activeOrder = activeOrderState,
                    serviceAutoMeterState = serviceAutoMeterStateState,
                    diagnosticEvents = diagnosticEventsState,
                    crashRecords = crashRecordsState,
                    remoteKickoutHandled = remoteKickoutHandledState,
                    context = context,
                    defaultPricingTemplates = defaultPricingTemplates,
                    defaultOperationSettings = defaultOperationSettings,
                    signedOutSurfaceSeed = signedOutSurfaceSeed,
                    locationTracker = locationTracker,
                    drawerScope = orderScope,
                    workbenchNearbyDrivers = workbenchNearbyDriversState,
                    workbenchTeamLocations = workbenchTeamLocationsState,
                    dispatchNearbyDrivers = dispatchNearbyDriversState,
                    incomingAssignedDispatch = incomingAssignedDispatchState,
                    loginAgreementChecked = loginAgreementCheckedState,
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
                    teamOverview = teamOverviewState,
                    teamMembers = teamMembersState,
                    pendingTeamMembers = pendingTeamMembersState,
                    teamRanking = teamRankingState,
                    workbenchDutyClockId = workbenchDutyClockIdState,
                    assignedDispatchOrders = assignedDispatchOrdersState,
                    myDispatchOrders = myDispatchOrdersState,
                    surfacedDispatchOrderId = surfacedDispatchOrderIdState,
                    isOnDuty = isOnDutyState,
                    onlineStartedAtEpochMillis = onlineStartedAtEpochMillisState,
                    onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillisState,
                    onlineAccumulatedDayKey = onlineAccumulatedDayKeyState,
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
                    flowFeedbackNotice = flowFeedbackNoticeState,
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
                    isListening = isListeningState,
                    selectedOrderItem = selectedOrderItemState,
                    recentlySettledOrderNo = recentlySettledOrderNoState,
                    selectedOrderDetail = selectedOrderDetailState,
                    selectedOrderTrack = selectedOrderTrackState,
                    syncQueue = syncQueueState,
                    completedOrderUploadQueue = completedOrderUploadQueueState,
                    localOrderSyncTasks = localOrderSyncTasksState,
                )
                // This write comes after loadPersonalCenter returns, and the same
                // profileFeedbackMessageState holder is passed into that reload. So this fixed
                // success text replaces anything the reload wrote there before returning. If the
                // reload is moved after this line, the driver may see the reload's message instead
                // of the success text.
                profileFeedbackMessageState.value = "基本资料已更新"
                // The flag is reset together with the message because an earlier failed submission
                // leaves it true. Without this write, the success text would be shown in error
                // style. For example, a first attempt that fails leaves the error text with the
                // flag true; a second attempt that succeeds then sets the success text with the
                // flag false.
                profileFeedbackIsErrorState.value = false
            }.onFailure { error ->
                profileFeedbackMessageState.value = error.message ?: "更新失败，请稍后重试"
                // If the exception has no message, the fixed fallback text is used, so the
                // feedback line is never null after a failure. This path does not reload the
                // account, so driverAccountState keeps whatever it held before the attempt. The
                // error flag is set after the message, the same order the success path uses.
                profileFeedbackIsErrorState.value = true
            }
            // Cleared on both outcomes, after the feedback line is set.
            basicProfileUpdatingState.value = false
        }
    }
}
