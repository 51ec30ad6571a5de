/*
 * Runs the join-team action for a driver and then shows how it went in the team feedback fields.
 * The team name, the current account and the repository go to joinDriverTeamFlow. A callback that
 * reloads app state through refreshTeamSurfaceState goes with them. This function reads or writes
 * only three of the state holders itself: the account, which it reads once, and the two team
 * feedback fields, which it writes. The rest are passed through to that refresh.
 * joinDriverTeamFlow decides whether and when the refresh runs, and the team feedback fields are
 * written only after joinDriverTeamFlow returns.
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

/**
 * The function is suspending, so it must be called from a coroutine, and it returns only after
 * joinDriverTeamFlow completes and any feedback is written. The parameters after teamName go to
 * refreshTeamSurfaceState in the same order, except that environment moves ahead of
 * backendRepository and driverAccountState. The arguments are positional, and many share a type,
 * such as MutableState<Boolean> and MutableState<String?>. A parameter added, removed or moved in
 * one list without the same change in the other may still compile but wire the wrong state.
 */
internal suspend fun joinTeamFeedback(
    teamName: String,
    backendRepository: LegacyDriverBackendRepository,
    driverAccountState: MutableState<DriverAccount>,
    environment: AppEnvironment,
    teamOverviewState: MutableState<TeamOverview>,
    teamMembersState: MutableState<List<TeamMemberUi>>,
    pendingTeamMembersState: MutableState<List<TeamMemberUi>>,
    teamRankingState: MutableState<List<TeamRankingItemUi>>,
    workbenchTeamLocationsState: MutableState<List<DriverBackendTeamLocation>>,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    isListeningState: MutableState<Boolean>,
    serviceLocationSnapshotState: MutableState<DriverLocationSnapshot?>,
    serviceAutoMeterStateState: MutableState<ServiceAutoMeterState>,
    lastSuccessfulDriverCoordinateState: MutableState<DriverMapCoordinate?>,
    onlineStartedAtEpochMillisState: MutableState<Long?>,
    onlineAccumulatedTodayMillisState: MutableState<Long>,
    onlineAccumulatedDayKeyState: MutableState<String?>,
    workbenchNearbyDriversState: MutableState<List<DriverBackendNearbyDriver>>,
    remoteKickoutHandledState: MutableState<Boolean>,
    context: Context,
    defaultPricingTemplates: List<BillingTemplate>,
    defaultPricingTemplate: BillingTemplate,
    defaultOperationSettings: DriverOperationSettings,
    signedOutSurfaceSeed: DriverAppSurfaceSeed,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    locationTracker: DriverLocationTracker,
    drawerScope: CoroutineScope,
    dispatchNearbyDriversState: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatchState: MutableState<DispatchOrderCandidate?>,
    loginAgreementCheckedState: MutableState<Boolean>,
    pricingTemplatesState: MutableState<List<BillingTemplate>>,
    pricingTemplateState: MutableState<BillingTemplate>,
    operationSettingsState: MutableState<DriverOperationSettings>,
    hydratedSessionKeyState: MutableState<String?>,
    failedHydrationSessionKeyState: MutableState<String?>,
    forceNavigateWorkbenchOnAuthState: MutableState<Boolean>,
    loginMessageState: MutableState<String?>,
    loginMessageIsErrorState: MutableState<Boolean>,
    pendingLoginSmsPhoneState: MutableState<String>,
    pendingLoginSmsCodeState: MutableState<String>,
    backendMapConfigState: MutableState<DriverBackendMapConfig?>,
    memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecordsState: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecordsState: MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBannerState: MutableState<DriverBackendPromoteBanner?>,
    promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleTextState: MutableState<String?>,
    promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    agentCenterLoadingState: MutableState<Boolean>,
    closedAgentSubmittingState: MutableState<Boolean>,
    closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    agentShareSubmittingState: MutableState<Boolean>,
    agentShareAwaitingConfirmationState: MutableState<Boolean>,
    agentFeedbackMessageState: MutableState<String?>,
    agentFeedbackIsErrorState: MutableState<Boolean>,
    dispatchDriversLoadingState: MutableState<Boolean>,
    hallOrdersState: MutableState<List<GrabOrderCandidate>>,
    announcementsState: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCountState: MutableState<Int>,
    helpCategoriesState: MutableState<List<HelpCategoryUi>>,
    helpQuestionsState: MutableState<List<HelpQuestionUi>>,
    learningResourcesState: MutableState<List<LearningResourceUi>>,
    workbenchDutyClockIdState: MutableState<Long?>,
    assignedDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrdersState: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderIdState: MutableState<Long?>,
    isOnDutyState: MutableState<Boolean>,
    walletFeedbackMessageState: MutableState<String?>,
    walletFeedbackIsErrorState: MutableState<Boolean>,
    walletRechargeSubmittingState: MutableState<Boolean>,
    walletSubmittingState: MutableState<Boolean>,
    membershipActivatingPackageIdState: MutableState<Long?>,
    teamFeedbackMessageState: MutableState<String?>,
    teamFeedbackIsErrorState: MutableState<Boolean>,
    securityFeedbackMessageState: MutableState<String?>,
    securityFeedbackIsErrorState: MutableState<Boolean>,
    securitySubmittingState: MutableState<Boolean>,
    messageFeedbackMessageState: MutableState<String?>,
    messageFeedbackIsErrorState: MutableState<Boolean>,
    messageActionSubmittingState: MutableState<Boolean>,
    settingsFeedbackMessageState: MutableState<String?>,
    settingsFeedbackIsErrorState: MutableState<Boolean>,
    settingsPhoneChangeSubmittingState: MutableState<Boolean>,
    settingsAccountCancellationSubmittingState: MutableState<Boolean>,
    settingsInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocumentState: MutableState<DriverBackendPolicyDocument?>,
    supportFeedbackMessageState: MutableState<String?>,
    supportFeedbackIsErrorState: MutableState<Boolean>,
    supportFeedbackSubmittingState: MutableState<Boolean>,
    supportFeedbackLoadingState: MutableState<Boolean>,
    supportFeedbackRecordsState: MutableState<List<DriverBackendFeedbackRecord>>,
    profileFeedbackMessageState: MutableState<String?>,
    profileFeedbackIsErrorState: MutableState<Boolean>,
    avatarUploadingState: MutableState<Boolean>,
    collectionQrUploadingState: MutableState<Boolean>,
    flowFeedbackNoticeState: MutableState<FlowFeedbackNotice?>,
    journeyProofsState: MutableState<List<DriverBackendJourneyProof>>,
    isUploadingJourneyProofState: MutableState<Boolean>,
    journeyProofStatusMessageState: MutableState<String?>,
    settlementRepairTasksState: MutableState<List<SettlementRepairTask>>,
    runtimeSyncRepairTasksState: MutableState<List<RuntimeSyncRepairTask>>,
    recoveredOrderNosState: MutableState<Set<String>>,
    pendingWechatBindStorage: DriverWechatPendingBindStorage,
    pendingWechatShareStorage: DriverWechatPendingShareStorage,
    syncRepository: DriverOrderSyncRepository,
    completedOrderUploadRepository: DriverCompletedOrderUploadRepository,
    recordingStorage: SharedPreferencesRecordingSessionStorage,
    recordingServiceRecoveryIssueState: MutableState<String?>,
    recordingStateState: MutableState<DriverRecordingState>,
    audioUploadQueueState: MutableState<AudioUploadQueueSnapshot>,
    loggedRestoredOrderNoState: MutableState<String?>,
    pendingWechatCreateSessionState: MutableState<PendingWechatCreateOrderSession?>,
    pendingWechatBindingProfileState: MutableState<DriverWechatPendingBindProfile?>,
    wechatCreatePollingState: MutableState<Boolean>,
    wechatCreateLastCheckedLabelState: MutableState<String?>,
    wechatCreateFeedbackMessageState: MutableState<String?>,
    wechatCreateCancellingState: MutableState<Boolean>,
    shouldAutoResumeWechatCreateState: MutableState<Boolean>,
    serviceTrackPointCountState: MutableState<Int>,
    settlementReturningHomeState: MutableState<Boolean>,
    workbenchMapInstanceKeyState: MutableState<Long>,
    archivedOrdersState: MutableState<List<OrderListItemUi>>,
    archivedSettlementSnapshotsState: MutableState<List<ArchivedSettlementSnapshot>>,
    shouldAutoResumeServiceState: MutableState<Boolean>,
    shouldAutoResumeListeningAfterSettlementState: MutableState<Boolean>,
    selectedOrderItemState: MutableState<OrderListItemUi?>,
    recentlySettledOrderNoState: MutableState<String?>,
    selectedOrderDetailState: MutableState<DriverBackendOrder?>,
    selectedOrderTrackState: MutableState<DriverBackendOrderTrack?>,
    syncQueueState: MutableState<SyncQueueSnapshot>,
    completedOrderUploadQueueState: MutableState<CompletedOrderUploadQueueSnapshot>,
    localOrderSyncTasksState: MutableState<List<LocalOrderSyncTask>>
) {
    // driverAccountState.value is read once, before the flow starts, so joinDriverTeamFlow gets
    // the account as it stood at the call. If the refresh callback later replaces
    // driverAccountState, the copy already passed does not change. The trailing lambda is only
    // handed over here, not run. teamFeedbackMessageState and teamFeedbackIsErrorState are also
    // passed into the refresh. Whatever it stores in them is overwritten below whenever the flow
    // returns a non-null result.
    val feedback = joinDriverTeamFlow(
        teamName,
        driverAccountState.value,
        backendRepository
    ) {
        // Reloads the whole team surface; the trailing flag keeps its default value.
        refreshTeamSurfaceState(
            environment,
            backendRepository,
            driverAccountState,
            teamOverviewState,
            teamMembersState,
            pendingTeamMembersState,
            teamRankingState,
            workbenchTeamLocationsState,
            activeOrderState,
            isListeningState,
            serviceLocationSnapshotState,
            serviceAutoMeterStateState,
            lastSuccessfulDriverCoordinateState,
            onlineStartedAtEpochMillisState,
            onlineAccumulatedTodayMillisState,
            onlineAccumulatedDayKeyState,
            workbenchNearbyDriversState,
            remoteKickoutHandledState,
            context,
            defaultPricingTemplates,
            defaultPricingTemplate,
            defaultOperationSettings,
            signedOutSurfaceSeed,
            currentDestination,
            diagnosticsRepository,
            orderLifecycleTraceRepository,
            diagnosticEventsState,
            crashRecordsState,
            locationTracker,
            drawerScope,
            dispatchNearbyDriversState,
            incomingAssignedDispatchState,
            loginAgreementCheckedState,
            pricingTemplatesState,
            pricingTemplateState,
            operationSettingsState,
            hydratedSessionKeyState,
            failedHydrationSessionKeyState,
            forceNavigateWorkbenchOnAuthState,
            loginMessageState,
            loginMessageIsErrorState,
            pendingLoginSmsPhoneState,
            pendingLoginSmsCodeState,
            backendMapConfigState,
            memberPackagesState,
            walletWithdrawalRecordsState,
            walletDeductionRecordsState,
            workbenchPromoteBannerState,
            promotionCodeState,
            inviteCampaignState,
            promoteBonusRulesState,
            promoteRuleTextState,
            promoteBonusDetailsState,
            closedAgentContextState,
            closedAgentMembersState,
            agentCenterLoadingState,
            closedAgentSubmittingState,
            closedAgentPolicyDialogVisibleState,
            agentShareSubmittingState,
            agentShareAwaitingConfirmationState,
            agentFeedbackMessageState,
            agentFeedbackIsErrorState,
            dispatchDriversLoadingState,
            hallOrdersState,
            announcementsState,
            announcementNoticeUnreadCountState,
            helpCategoriesState,
            helpQuestionsState,
            learningResourcesState,
            workbenchDutyClockIdState,
            assignedDispatchOrdersState,
            myDispatchOrdersState,
            surfacedDispatchOrderIdState,
            isOnDutyState,
            walletFeedbackMessageState,
            walletFeedbackIsErrorState,
            walletRechargeSubmittingState,
            walletSubmittingState,
            membershipActivatingPackageIdState,
            teamFeedbackMessageState,
            teamFeedbackIsErrorState,
            securityFeedbackMessageState,
            securityFeedbackIsErrorState,
            securitySubmittingState,
            messageFeedbackMessageState,
            messageFeedbackIsErrorState,
            messageActionSubmittingState,
            settingsFeedbackMessageState,
            settingsFeedbackIsErrorState,
            settingsPhoneChangeSubmittingState,
            settingsAccountCancellationSubmittingState,
            settingsInsuranceTermsDocumentState,
            walletInsuranceTermsDocumentState,
            walletInsuranceClaimDocumentState,
            walletPrivilegedInsuranceClaimDocumentState,
            supportFeedbackMessageState,
            supportFeedbackIsErrorState,
            supportFeedbackSubmittingState,
            supportFeedbackLoadingState,
            supportFeedbackRecordsState,
            profileFeedbackMessageState,
            profileFeedbackIsErrorState,
            avatarUploadingState,
            collectionQrUploadingState,
            flowFeedbackNoticeState,
            journeyProofsState,
            isUploadingJourneyProofState,
            journeyProofStatusMessageState,
            settlementRepairTasksState,
            runtimeSyncRepairTasksState,
            recoveredOrderNosState,
            pendingWechatBindStorage,
            pendingWechatShareStorage,
            syncRepository,
            completedOrderUploadRepository,
            recordingStorage,
            recordingServiceRecoveryIssueState,
            recordingStateState,
            audioUploadQueueState,
            loggedRestoredOrderNoState,
            pendingWechatCreateSessionState,
            pendingWechatBindingProfileState,
            wechatCreatePollingState,
            wechatCreateLastCheckedLabelState,
            wechatCreateFeedbackMessageState,
            wechatCreateCancellingState,
            shouldAutoResumeWechatCreateState,
            serviceTrackPointCountState,
            settlementReturningHomeState,
            workbenchMapInstanceKeyState,
            archivedOrdersState,
            archivedSettlementSnapshotsState,
            shouldAutoResumeServiceState,
            shouldAutoResumeListeningAfterSettlementState,
            selectedOrderItemState,
            recentlySettledOrderNoState,
            selectedOrderDetailState,
            selectedOrderTrackState,
            syncQueueState,
            completedOrderUploadQueueState,
            localOrderSyncTasksState
        )
    }
    // A null result leaves both team feedback fields untouched, so the message from before the
    // join attempt stays as it was. A non-null result replaces both fields. For example, a result
    // with isError true and a message replaces an earlier success message with that message, now
    // flagged as an error.
    feedback?.let { result ->
        teamFeedbackIsErrorState.value = result.isError
        // The error flag is written first. That way, anything reacting to the new message already
        // finds the matching flag, not the one left from the previous message.
        teamFeedbackMessageState.value = result.message
    }
}
