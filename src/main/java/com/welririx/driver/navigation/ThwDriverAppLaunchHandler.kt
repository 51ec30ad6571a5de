/*
 * Packages a single action as a plain (Long, Boolean) -> Unit callback that UI code can hold and
 * call: run approveTeamMember with the Long as the member id and the Boolean as the approval flag.
 * The extension factory on CoroutineScope captures a long list of shared MutableState holders,
 * repositories and fixed values once. Each later call starts a new coroutine on that scope and
 * hands approveTeamMember those same holders, so its writes land in the state objects the screens
 * read. Nothing runs when the handler is built; work begins only when it is invoked.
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
 * Wraps exactly one lambda. Where the static type is ThwDriverAppLaunchHandler, the wrapper is
 * inlined to that lambda. Where it is passed as the (Long, Boolean) -> Unit it implements, it is
 * boxed, as Kotlin does for any value class used through an interface. The constructor is private,
 * so the companion factory is the only code that builds one, and every instance routes its calls
 * through the coroutine launch below.
 */
@JvmInline
internal value class ThwDriverAppLaunchHandler private constructor(
  private val launch: (Long, Boolean) -> Unit,
) : (Long, Boolean) -> Unit {
  /**
   * Forwards both arguments unchanged and in order to the wrapped lambda, so the Long becomes
   * memberId and the Boolean becomes approved in the factory's lambda. It returns as soon as the
   * coroutine is started, because the Job from launch is discarded. The caller can neither wait
   * for nor cancel the work, and a failure inside it is handled by the scope rather than thrown
   * from this call. For example, handler(42L, true) returns at once, and approveTeamMember later
   * runs with memberId 42 and approved true.
   */
  override operator fun invoke(wechatWalletRechargeVersion: Long, showRechargeResultFeedback: Boolean) =
      launch(wechatWalletRechargeVersion, showRechargeResultFeedback)

  /**
   * Holds the factory, an extension on CoroutineScope that shares the class's name so a call site
   * reads like a constructor call. Each MutableState argument is captured as the holder, not its
   * current value, so the launched work reads and writes whatever the state holds when it runs.
   * Plain arguments such as context, currentDestination, signedOutSurfaceSeed and the default
   * pricing and settings values are fixed when the handler is built. A handler kept across
   * navigation still passes the destination it was created with. Each Delegate parameter is
   * forwarded under the same name without that suffix.
   */
  companion object {
    // Each invocation launches the work on the receiver scope (the drawer scope).
    fun CoroutineScope.ThwDriverAppLaunchHandler(
      backendRepository: LegacyDriverBackendRepository,
      driverAccountDelegate: MutableState<DriverAccount>,
      environment: AppEnvironment,
      teamOverviewDelegate: MutableState<TeamOverview>,
      teamMembersDelegate: MutableState<List<TeamMemberUi>>,
      pendingTeamMembersDelegate: MutableState<List<TeamMemberUi>>,
      teamRankingDelegate: MutableState<List<TeamRankingItemUi>>,
      workbenchTeamLocationsDelegate: MutableState<List<DriverBackendTeamLocation>>,
      activeOrderDelegate: MutableState<ActiveServiceOrder?>,
      isListeningDelegate: MutableState<Boolean>,
      serviceLocationSnapshotDelegate: MutableState<DriverLocationSnapshot?>,
      serviceAutoMeterStateDelegate: MutableState<ServiceAutoMeterState>,
      lastSuccessfulDriverCoordinateDelegate: MutableState<DriverMapCoordinate?>,
      onlineStartedAtEpochMillisDelegate: MutableState<Long?>,
      onlineAccumulatedTodayMillisDelegate: MutableState<Long>,
      onlineAccumulatedDayKeyDelegate: MutableState<String?>,
      workbenchNearbyDriversDelegate: MutableState<List<DriverBackendNearbyDriver>>,
      remoteKickoutHandledDelegate: MutableState<Boolean>,
      context: Context,
      defaultPricingTemplates: List<BillingTemplate>,
      defaultPricingTemplate: BillingTemplate,
      defaultOperationSettings: DriverOperationSettings,
      signedOutSurfaceSeed: DriverAppSurfaceSeed,
      currentDestination: NavDestination?,
      diagnosticsRepository: DriverDiagnosticsRepository,
      orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
      diagnosticEventsDelegate: MutableState<List<DriverDiagnosticEvent>>,
      crashRecordsDelegate: MutableState<List<DriverCrashRecord>>,
      locationTracker: DriverLocationTracker,
      dispatchNearbyDriversDelegate: MutableState<List<CreateOrderDispatchDriverOption>>,
      incomingAssignedDispatchDelegate: MutableState<DispatchOrderCandidate?>,
      loginAgreementCheckedDelegate: MutableState<Boolean>,
      pricingTemplatesDelegate: MutableState<List<BillingTemplate>>,
      pricingTemplateDelegate: MutableState<BillingTemplate>,
      operationSettingsDelegate: MutableState<DriverOperationSettings>,
      hydratedSessionKeyDelegate: MutableState<String?>,
      failedHydrationSessionKeyDelegate: MutableState<String?>,
      forceNavigateWorkbenchOnAuthDelegate: MutableState<Boolean>,
      loginMessageDelegate: MutableState<String?>,
      loginMessageIsErrorDelegate: MutableState<Boolean>,
      pendingLoginSmsPhoneDelegate: MutableState<String>,
      pendingLoginSmsCodeDelegate: MutableState<String>,
      backendMapConfigDelegate: MutableState<DriverBackendMapConfig?>,
      memberPackagesDelegate: MutableState<List<DriverBackendMemberPackage>>,
      walletWithdrawalRecordsDelegate: MutableState<List<WalletWithdrawalRecord>>,
      walletDeductionRecordsDelegate: MutableState<List<WalletTransactionItemUi>>,
      workbenchPromoteBannerDelegate: MutableState<DriverBackendPromoteBanner?>,
      promotionCodeDelegate: MutableState<DriverBackendPromotionCode?>,
      inviteCampaignDelegate: MutableState<DriverBackendInviteCampaign?>,
      promoteBonusRulesDelegate: MutableState<List<DriverBackendPromoteBonusRule>>,
      promoteRuleTextDelegate: MutableState<String?>,
      promoteBonusDetailsDelegate: MutableState<List<DriverBackendPromoteBonusDetail>>,
      closedAgentContextDelegate: MutableState<DriverBackendClosedAgentContext?>,
      closedAgentMembersDelegate: MutableState<List<DriverBackendClosedAgentMember>>,
      agentCenterLoadingDelegate: MutableState<Boolean>,
      closedAgentSubmittingDelegate: MutableState<Boolean>,
      closedAgentPolicyDialogVisibleDelegate: MutableState<Boolean>,
      agentShareSubmittingDelegate: MutableState<Boolean>,
      agentShareAwaitingConfirmationDelegate: MutableState<Boolean>,
      agentFeedbackMessageDelegate: MutableState<String?>,
      agentFeedbackIsErrorDelegate: MutableState<Boolean>,
      dispatchDriversLoadingDelegate: MutableState<Boolean>,
      hallOrdersDelegate: MutableState<List<GrabOrderCandidate>>,
      announcementsDelegate: MutableState<List<AnnouncementItemUi>>,
      announcementNoticeUnreadCountDelegate: MutableState<Int>,
      helpCategoriesDelegate: MutableState<List<HelpCategoryUi>>,
      helpQuestionsDelegate: MutableState<List<HelpQuestionUi>>,
      learningResourcesDelegate: MutableState<List<LearningResourceUi>>,
      workbenchDutyClockIdDelegate: MutableState<Long?>,
      assignedDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
      myDispatchOrdersDelegate: MutableState<List<DispatchOrderCandidate>>,
      surfacedDispatchOrderIdDelegate: MutableState<Long?>,
      isOnDutyDelegate: MutableState<Boolean>,
      walletFeedbackMessageDelegate: MutableState<String?>,
      walletFeedbackIsErrorDelegate: MutableState<Boolean>,
      walletRechargeSubmittingDelegate: MutableState<Boolean>,
      walletSubmittingDelegate: MutableState<Boolean>,
      membershipActivatingPackageIdDelegate: MutableState<Long?>,
      teamFeedbackMessageDelegate: MutableState<String?>,
      teamFeedbackIsErrorDelegate: MutableState<Boolean>,
      securityFeedbackMessageDelegate: MutableState<String?>,
      securityFeedbackIsErrorDelegate: MutableState<Boolean>,
      securitySubmittingDelegate: MutableState<Boolean>,
      messageFeedbackMessageDelegate: MutableState<String?>,
      messageFeedbackIsErrorDelegate: MutableState<Boolean>,
      messageActionSubmittingDelegate: MutableState<Boolean>,
      settingsFeedbackMessageDelegate: MutableState<String?>,
      settingsFeedbackIsErrorDelegate: MutableState<Boolean>,
      settingsPhoneChangeSubmittingDelegate: MutableState<Boolean>,
      settingsAccountCancellationSubmittingDelegate: MutableState<Boolean>,
      settingsInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
      walletInsuranceTermsDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
      walletInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
      walletPrivilegedInsuranceClaimDocumentDelegate: MutableState<DriverBackendPolicyDocument?>,
      supportFeedbackMessageDelegate: MutableState<String?>,
      supportFeedbackIsErrorDelegate: MutableState<Boolean>,
      supportFeedbackSubmittingDelegate: MutableState<Boolean>,
      supportFeedbackLoadingDelegate: MutableState<Boolean>,
      supportFeedbackRecordsDelegate: MutableState<List<DriverBackendFeedbackRecord>>,
      profileFeedbackMessageDelegate: MutableState<String?>,
      profileFeedbackIsErrorDelegate: MutableState<Boolean>,
      avatarUploadingDelegate: MutableState<Boolean>,
      collectionQrUploadingDelegate: MutableState<Boolean>,
      flowFeedbackNoticeDelegate: MutableState<FlowFeedbackNotice?>,
      journeyProofsDelegate: MutableState<List<DriverBackendJourneyProof>>,
      isUploadingJourneyProofDelegate: MutableState<Boolean>,
      journeyProofStatusMessageDelegate: MutableState<String?>,
      settlementRepairTasksDelegate: MutableState<List<SettlementRepairTask>>,
      runtimeSyncRepairTasksDelegate: MutableState<List<RuntimeSyncRepairTask>>,
      recoveredOrderNosDelegate: MutableState<Set<String>>,
      pendingWechatBindStorage: DriverWechatPendingBindStorage,
      pendingWechatShareStorage: DriverWechatPendingShareStorage,
      syncRepository: DriverOrderSyncRepository,
      completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
      recordingStorage: SharedPreferencesRecordingSessionStorage,
      recordingServiceRecoveryIssueDelegate: MutableState<String?>,
      recordingStateDelegate: MutableState<DriverRecordingState>,
      audioUploadQueueDelegate: MutableState<AudioUploadQueueSnapshot>,
      loggedRestoredOrderNoDelegate: MutableState<String?>,
      pendingWechatCreateSessionDelegate: MutableState<PendingWechatCreateOrderSession?>,
      pendingWechatBindingProfileDelegate: MutableState<DriverWechatPendingBindProfile?>,
      wechatCreatePollingDelegate: MutableState<Boolean>,
      wechatCreateLastCheckedLabelDelegate: MutableState<String?>,
      wechatCreateFeedbackMessageDelegate: MutableState<String?>,
      wechatCreateCancellingDelegate: MutableState<Boolean>,
      shouldAutoResumeWechatCreateDelegate: MutableState<Boolean>,
      serviceTrackPointCountDelegate: MutableState<Int>,
      settlementReturningHomeDelegate: MutableState<Boolean>,
      workbenchMapInstanceKeyDelegate: MutableState<Long>,
      archivedOrdersDelegate: MutableState<List<OrderListItemUi>>,
      archivedSettlementSnapshotsDelegate: MutableState<List<ArchivedSettlementSnapshot>>,
      shouldAutoResumeServiceDelegate: MutableState<Boolean>,
      shouldAutoResumeListeningAfterSettlementDelegate: MutableState<Boolean>,
      selectedOrderItemDelegate: MutableState<OrderListItemUi?>,
      recentlySettledOrderNoDelegate: MutableState<String?>,
      selectedOrderDetailDelegate: MutableState<DriverBackendOrder?>,
      selectedOrderTrackDelegate: MutableState<DriverBackendOrderTrack?>,
      syncQueueDelegate: MutableState<SyncQueueSnapshot>,
      completedOrderUploadQueueDelegate: MutableState<CompletedOrderUploadQueueSnapshot>,
      localOrderSyncTasksDelegate: MutableState<List<LocalOrderSyncTask>>,
    ): ThwDriverAppLaunchHandler = ThwDriverAppLaunchHandler { wechatWalletRechargeVersion, showRechargeResultFeedback ->
      launch {
        // This call runs inside the new coroutine, so this here is that coroutine's own scope, not
        // the factory's receiver. drawerScope therefore hands approveTeamMember a child scope.
        // Coroutines it starts there become children of this one, which completes only after they
        // finish and cancels them if it is cancelled. Every other argument is passed straight
        // through, with the invocation's Long as memberId and its Boolean as approved. Two quick
        // calls start two independent coroutines; nothing here serializes them or drops a repeated
        // member id.
        approveTeamMember(
          memberId = wechatWalletRechargeVersion,
          approved = showRechargeResultFeedback,
          backendRepository = backendRepository,
          driverAccount = driverAccountDelegate,
          environment = environment,
          teamOverview = teamOverviewDelegate,
          teamMembers = teamMembersDelegate,
          pendingTeamMembers = pendingTeamMembersDelegate,
          teamRanking = teamRankingDelegate,
          workbenchTeamLocations = workbenchTeamLocationsDelegate,
          activeOrder = activeOrderDelegate,
          isListening = isListeningDelegate,
          serviceLocationSnapshot = serviceLocationSnapshotDelegate,
          serviceAutoMeterState = serviceAutoMeterStateDelegate,
          lastSuccessfulDriverCoordinate = lastSuccessfulDriverCoordinateDelegate,
          onlineStartedAtEpochMillis = onlineStartedAtEpochMillisDelegate,
          onlineAccumulatedTodayMillis = onlineAccumulatedTodayMillisDelegate,
          onlineAccumulatedDayKey = onlineAccumulatedDayKeyDelegate,
          workbenchNearbyDrivers = workbenchNearbyDriversDelegate,
          remoteKickoutHandled = remoteKickoutHandledDelegate,
          context = context,
          defaultPricingTemplates = defaultPricingTemplates,
          defaultPricingTemplate = defaultPricingTemplate,
          defaultOperationSettings = defaultOperationSettings,
          signedOutSurfaceSeed = signedOutSurfaceSeed,
          currentDestination = currentDestination,
          diagnosticsRepository = diagnosticsRepository,
          orderLifecycleTraceRepository = orderLifecycleTraceRepository,
          diagnosticEvents = diagnosticEventsDelegate,
          crashRecords = crashRecordsDelegate,
          locationTracker = locationTracker,
          drawerScope = this,
          dispatchNearbyDrivers = dispatchNearbyDriversDelegate,
          incomingAssignedDispatch = incomingAssignedDispatchDelegate,
          loginAgreementChecked = loginAgreementCheckedDelegate,
          pricingTemplates = pricingTemplatesDelegate,
          pricingTemplate = pricingTemplateDelegate,
          operationSettings = operationSettingsDelegate,
          hydratedSessionKey = hydratedSessionKeyDelegate,
          failedHydrationSessionKey = failedHydrationSessionKeyDelegate,
          forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuthDelegate,
          loginMessage = loginMessageDelegate,
          loginMessageIsError = loginMessageIsErrorDelegate,
          pendingLoginSmsPhone = pendingLoginSmsPhoneDelegate,
          pendingLoginSmsCode = pendingLoginSmsCodeDelegate,
          backendMapConfig = backendMapConfigDelegate,
          memberPackages = memberPackagesDelegate,
          walletWithdrawalRecords = walletWithdrawalRecordsDelegate,
          walletDeductionRecords = walletDeductionRecordsDelegate,
          workbenchPromoteBanner = workbenchPromoteBannerDelegate,
          promotionCode = promotionCodeDelegate,
          inviteCampaign = inviteCampaignDelegate,
          promoteBonusRules = promoteBonusRulesDelegate,
          promoteRuleText = promoteRuleTextDelegate,
          promoteBonusDetails = promoteBonusDetailsDelegate,
          closedAgentContext = closedAgentContextDelegate,
          closedAgentMembers = closedAgentMembersDelegate,
          agentCenterLoading = agentCenterLoadingDelegate,
          closedAgentSubmitting = closedAgentSubmittingDelegate,
          closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisibleDelegate,
          agentShareSubmitting = agentShareSubmittingDelegate,
          agentShareAwaitingConfirmation = agentShareAwaitingConfirmationDelegate,
          agentFeedbackMessage = agentFeedbackMessageDelegate,
          agentFeedbackIsError = agentFeedbackIsErrorDelegate,
          dispatchDriversLoading = dispatchDriversLoadingDelegate,
          hallOrders = hallOrdersDelegate,
          announcements = announcementsDelegate,
          announcementNoticeUnreadCount = announcementNoticeUnreadCountDelegate,
          helpCategories = helpCategoriesDelegate,
          helpQuestions = helpQuestionsDelegate,
          learningResources = learningResourcesDelegate,
          workbenchDutyClockId = workbenchDutyClockIdDelegate,
          assignedDispatchOrders = assignedDispatchOrdersDelegate,
          myDispatchOrders = myDispatchOrdersDelegate,
          surfacedDispatchOrderId = surfacedDispatchOrderIdDelegate,
          isOnDuty = isOnDutyDelegate,
          walletFeedbackMessage = walletFeedbackMessageDelegate,
          walletFeedbackIsError = walletFeedbackIsErrorDelegate,
          walletRechargeSubmitting = walletRechargeSubmittingDelegate,
          walletSubmitting = walletSubmittingDelegate,
          membershipActivatingPackageId = membershipActivatingPackageIdDelegate,
          teamFeedbackMessage = teamFeedbackMessageDelegate,
          teamFeedbackIsError = teamFeedbackIsErrorDelegate,
          securityFeedbackMessage = securityFeedbackMessageDelegate,
          securityFeedbackIsError = securityFeedbackIsErrorDelegate,
          securitySubmitting = securitySubmittingDelegate,
          messageFeedbackMessage = messageFeedbackMessageDelegate,
          messageFeedbackIsError = messageFeedbackIsErrorDelegate,
          messageActionSubmitting = messageActionSubmittingDelegate,
          settingsFeedbackMessage = settingsFeedbackMessageDelegate,
          settingsFeedbackIsError = settingsFeedbackIsErrorDelegate,
          settingsPhoneChangeSubmitting = settingsPhoneChangeSubmittingDelegate,
          settingsAccountCancellationSubmitting = settingsAccountCancellationSubmittingDelegate,
          settingsInsuranceTermsDocument = settingsInsuranceTermsDocumentDelegate,
          walletInsuranceTermsDocument = walletInsuranceTermsDocumentDelegate,
          walletInsuranceClaimDocument = walletInsuranceClaimDocumentDelegate,
          walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocumentDelegate,
          supportFeedbackMessage = supportFeedbackMessageDelegate,
          supportFeedbackIsError = supportFeedbackIsErrorDelegate,
          supportFeedbackSubmitting = supportFeedbackSubmittingDelegate,
          supportFeedbackLoading = supportFeedbackLoadingDelegate,
          supportFeedbackRecords = supportFeedbackRecordsDelegate,
          profileFeedbackMessage = profileFeedbackMessageDelegate,
          profileFeedbackIsError = profileFeedbackIsErrorDelegate,
          avatarUploading = avatarUploadingDelegate,
          collectionQrUploading = collectionQrUploadingDelegate,
          flowFeedbackNotice = flowFeedbackNoticeDelegate,
          journeyProofs = journeyProofsDelegate,
          isUploadingJourneyProof = isUploadingJourneyProofDelegate,
          journeyProofStatusMessage = journeyProofStatusMessageDelegate,
          settlementRepairTasks = settlementRepairTasksDelegate,
          runtimeSyncRepairTasks = runtimeSyncRepairTasksDelegate,
          recoveredOrderNos = recoveredOrderNosDelegate,
          pendingWechatBindStorage = pendingWechatBindStorage,
          pendingWechatShareStorage = pendingWechatShareStorage,
          syncRepository = syncRepository,
          completedOrderUploadRepository = completedOrderUploadRepository,
          recordingStorage = recordingStorage,
          recordingServiceRecoveryIssue = recordingServiceRecoveryIssueDelegate,
          recordingState = recordingStateDelegate,
          audioUploadQueue = audioUploadQueueDelegate,
          loggedRestoredOrderNo = loggedRestoredOrderNoDelegate,
          pendingWechatCreateSession = pendingWechatCreateSessionDelegate,
          pendingWechatBindingProfile = pendingWechatBindingProfileDelegate,
          wechatCreatePolling = wechatCreatePollingDelegate,
          wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabelDelegate,
          wechatCreateFeedbackMessage = wechatCreateFeedbackMessageDelegate,
          wechatCreateCancelling = wechatCreateCancellingDelegate,
          shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreateDelegate,
          serviceTrackPointCount = serviceTrackPointCountDelegate,
          settlementReturningHome = settlementReturningHomeDelegate,
          workbenchMapInstanceKey = workbenchMapInstanceKeyDelegate,
          archivedOrders = archivedOrdersDelegate,
          archivedSettlementSnapshots = archivedSettlementSnapshotsDelegate,
          shouldAutoResumeService = shouldAutoResumeServiceDelegate,
          shouldAutoResumeListeningAfterSettlement = shouldAutoResumeListeningAfterSettlementDelegate,
          selectedOrderItem = selectedOrderItemDelegate,
          recentlySettledOrderNo = recentlySettledOrderNoDelegate,
          selectedOrderDetail = selectedOrderDetailDelegate,
          selectedOrderTrack = selectedOrderTrackDelegate,
          syncQueue = syncQueueDelegate,
          completedOrderUploadQueue = completedOrderUploadQueueDelegate,
          localOrderSyncTasks = localOrderSyncTasksDelegate,
        )
      }
    }
  }
}
