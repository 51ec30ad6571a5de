/*
 * Handles the result of a wallet payment, either a recharge or a membership purchase, by updating
 * the Compose state holders it is given. The constructor takes every state handle that two later
 * steps need. One is the session re-apply call and the other is the pair of backend refreshes, so
 * most fields are only passed through and never read here. `emit` first clears the in-flight
 * markers and then branches on the event type. On success it re-applies the persisted login
 * session and, only if that returns true, refreshes the wallet overview and the member packages in
 * that order. The feedback message and its error flag are written last on every branch.
 */
package com.welririx.driver.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.AnnouncementItemUi
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.HelpCategoryUi
import com.welririx.driver.app.HelpQuestionUi
import com.welririx.driver.app.LearningResourceUi
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendNearbyDriver
import com.welririx.driver.data.backend.DriverBackendOrder
import com.welririx.driver.data.backend.DriverBackendOrderTrack
import com.welririx.driver.data.backend.DriverBackendPolicyDocument
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.DriverWalletPaymentEvent
import com.welririx.driver.data.backend.DriverWechatPendingBindProfile
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationTracker
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.feature.createorder.CreateOrderDispatchDriverOption
import com.welririx.driver.feature.createorder.CreateOrderSubmissionMode
import com.welririx.driver.feature.createorder.CreateOrderTeamDispatchTarget
import com.welririx.driver.pricing.domain.BillingTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implements `FlowCollector`, so it is passed to a flow's `collect` and receives each
 * `DriverWalletPaymentEvent` through `emit`, one at a time and in emission order. Only four fields
 * are written directly here: the two in-flight markers and the two feedback fields. All other
 * `MutableState` fields are handed to `applyPersistedExternalLoginSession` or to the refresh
 * functions, so a new state that those calls need must be added both here and at each call site.
 * `launchedEffectScope` is used only as the receiver of one `runCatching` call.
 */
internal class ThwDriverAppWalletEventCollector(
    private val launchedEffectScope: CoroutineScope,
    private val walletRechargeSubmitting: MutableState<Boolean>,
    private val membershipActivatingPackageId: MutableState<Long?>,
    private val context: Context,
    private val defaultPricingTemplates: List<BillingTemplate>,
    private val defaultOperationSettings: DriverOperationSettings,
    private val driverAccount: MutableState<DriverAccount>,
    private val locationTracker: DriverLocationTracker,
    private val environment: AppEnvironment,
    private val drawerScope: CoroutineScope,
    private val workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    private val workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    private val dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    private val incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    private val backendRepository: LegacyDriverBackendRepository,
    private val currentDestination: NavDestination?,
    private val diagnosticsRepository: DriverDiagnosticsRepository,
    private val orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    private val activeOrder: MutableState<ActiveServiceOrder?>,
    private val serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    private val diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    private val crashRecords: MutableState<List<DriverCrashRecord>>,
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
    private val teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    private val teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    private val assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    private val surfacedDispatchOrderId: MutableState<Long?>,
    private val memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    private val walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    private val walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    private val workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    private val promotionCode: MutableState<DriverBackendPromotionCode?>,
    private val driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    private val inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    private val promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    private val promoteRuleText: MutableState<String?>,
    private val promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    private val closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    private val closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    private val closedAgentSubmitting: MutableState<Boolean>,
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
    private val dispatchDriversLoading: MutableState<Boolean>,
    private val pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    private val wechatCreatePolling: MutableState<Boolean>,
    private val wechatCreateLastCheckedLabel: MutableState<String?>,
    private val wechatCreateFeedbackMessage: MutableState<String?>,
    private val wechatCreateCancelling: MutableState<Boolean>,
    private val shouldAutoResumeWechatCreate: MutableState<Boolean>,
    private val selectedOrderDetail: MutableState<DriverBackendOrder?>,
    private val selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    private val recentlySettledOrderNo: MutableState<String?>,
    private val settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    private val pricingTemplates: MutableState<List<BillingTemplate>>,
    private val pricingTemplate: MutableState<BillingTemplate>,
    private val operationSettings: MutableState<DriverOperationSettings>,
    private val hydratedSessionKey: MutableState<String?>,
    private val failedHydrationSessionKey: MutableState<String?>,
    private val pendingLoginSmsPhone: MutableState<String>,
    private val pendingLoginSmsCode: MutableState<String>,
    private val pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    private val loginMessage: MutableState<String?>,
    private val loginMessageIsError: MutableState<Boolean>,
    private val defaultPricingTemplate: BillingTemplate,
    private val walletFeedbackMessage: MutableState<String?>,
    private val walletFeedbackIsError: MutableState<Boolean>
) : FlowCollector<DriverWalletPaymentEvent> {
    // Every event type passes through the same reset and then a branch that ends by setting the
    // feedback message. Because the fields are Compose `MutableState`, each assignment is seen by
    // composables that read them on their next recomposition. A success therefore briefly shows
    // cleared spinners before the success text appears, while any refresh work runs in between.
    override suspend fun emit(value: DriverWalletPaymentEvent) {
        // This is cleared before the branch so that no outcome, including error and cancellation,
        // can leave the recharge button stuck in its submitting state.
        walletRechargeSubmitting.value = false
        // Null means no package is being activated. Resetting it for every event type ends the
        // per-package loading indicator no matter which package was pending. For example, if
        // package 42 was activating and the event is Cancelled, this still becomes null.
        membershipActivatingPackageId.value = null
        // Only the Success branch touches the backend. The Error and Cancelled branches just copy
        // the event's message into the feedback fields.
        when (value) {
            is DriverWalletPaymentEvent.Success -> {
                // This receives nearly the whole app state, including account, orders, team,
                // dispatch, wallet, agent, login and pricing holders, because it is what
                // re-applies the stored external login session. Its Boolean result decides whether
                // the two refreshes run. If it returns false, both refreshes are skipped, but the
                // success message below is still shown with the error flag set to false. Any
                // exception it throws is not caught here and propagates out of `emit` to the
                // collecting flow.
                if (applyPersistedExternalLoginSession(
                        context = context,
                        defaultPricingTemplates = defaultPricingTemplates,
                        defaultOperationSettings = defaultOperationSettings,
                        driverAccount = driverAccount,
                        locationTracker = locationTracker,
                        environment = environment,
                        drawerScope = drawerScope,
                        workbenchNearbyDrivers = workbenchNearbyDrivers,
                        workbenchTeamLocations = workbenchTeamLocations,
                        dispatchNearbyDrivers = dispatchNearbyDrivers,
                        incomingAssignedDispatch = incomingAssignedDispatch,
                        backendRepository = backendRepository,
                        currentDestination = currentDestination,
                        diagnosticsRepository = diagnosticsRepository,
                        orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                        activeOrder = activeOrder,
                        serviceAutoMeterState = serviceAutoMeterState,
                        diagnosticEvents = diagnosticEvents,
                        crashRecords = crashRecords,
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
                        teamCreateOrderSubmissionMode = teamCreateOrderSubmissionMode,
                        teamCreateOrderDispatchTarget = teamCreateOrderDispatchTarget,
                        assignedDispatchOrders = assignedDispatchOrders,
                        myDispatchOrders = myDispatchOrders,
                        surfacedDispatchOrderId = surfacedDispatchOrderId,
                        memberPackages = memberPackages,
                        walletWithdrawalRecords = walletWithdrawalRecords,
                        walletDeductionRecords = walletDeductionRecords,
                        workbenchPromoteBanner = workbenchPromoteBanner,
                        promotionCode = promotionCode,
                        driverRuntimeConfig = driverRuntimeConfig,
                        inviteCampaign = inviteCampaign,
                        promoteBonusRules = promoteBonusRules,
                        promoteRuleText = promoteRuleText,
                        promoteBonusDetails = promoteBonusDetails,
                        closedAgentContext = closedAgentContext,
                        closedAgentMembers = closedAgentMembers,
                        closedAgentNotices = closedAgentNotices,
                        closedAgentSubmitting = closedAgentSubmitting,
                        closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                        dispatchDriversLoading = dispatchDriversLoading,
                        pendingWechatCreateSession = pendingWechatCreateSession,
                        wechatCreatePolling = wechatCreatePolling,
                        wechatCreateLastCheckedLabel = wechatCreateLastCheckedLabel,
                        wechatCreateFeedbackMessage = wechatCreateFeedbackMessage,
                        wechatCreateCancelling = wechatCreateCancelling,
                        shouldAutoResumeWechatCreate = shouldAutoResumeWechatCreate,
                        selectedOrderDetail = selectedOrderDetail,
                        selectedOrderTrack = selectedOrderTrack,
                        recentlySettledOrderNo = recentlySettledOrderNo,
                        settingsInsuranceTermsDocument = settingsInsuranceTermsDocument,
                        walletInsuranceTermsDocument = walletInsuranceTermsDocument,
                        walletInsuranceClaimDocument = walletInsuranceClaimDocument,
                        walletPrivilegedInsuranceClaimDocument = walletPrivilegedInsuranceClaimDocument,
                        pricingTemplates = pricingTemplates,
                        pricingTemplate = pricingTemplate,
                        operationSettings = operationSettings,
                        hydratedSessionKey = hydratedSessionKey,
                        failedHydrationSessionKey = failedHydrationSessionKey,
                        pendingLoginSmsPhone = pendingLoginSmsPhone,
                        pendingLoginSmsCode = pendingLoginSmsCode,
                        pendingWechatBindingProfile = pendingWechatBindingProfile,
                        loginMessage = loginMessage,
                        loginMessageIsError = loginMessageIsError
                    )
                ) {
                    // Refresh failures are ignored; the success message is shown either way.
                    runCatching {
                        // This call returns before the member package refresh starts, because both
                        // calls sit one after the other in this suspend function. It receives the
                        // withdrawal and deduction record holders, along with the pricing and
                        // hydration-key state. If it throws, the exception is captured in a
                        // `Result` that is discarded, so the package refresh still runs.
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
                            crashRecords = crashRecords
                        )
                    }
                    // This is the receiver form of `runCatching`. The block runs inline, right
                    // here in `emit`, with `launchedEffectScope` as its receiver; no new coroutine
                    // is started by `runCatching` itself. Any throwable from the block is wrapped
                    // in a `Result` and discarded. As a result, a failed package refresh cannot
                    // stop the feedback message from being set below.
                    launchedEffectScope.runCatching {
                        // This refreshes the member package list together with
                        // `closedAgentContext`, so that package and agent state after a purchase
                        // reflect the backend rather than the values from before payment. It gets
                        // the same pricing, diagnostics and hydration-key holders as the wallet
                        // refresh, but not the withdrawal or deduction records.
                        refreshMemberPackagesFromBackend(
                            environment = environment,
                            backendRepository = backendRepository,
                            driverAccount = driverAccount,
                            memberPackages = memberPackages,
                            closedAgentContext = closedAgentContext,
                            pricingTemplates = pricingTemplates,
                            defaultPricingTemplates = defaultPricingTemplates,
                            operationSettings = operationSettings,
                            currentDestination = currentDestination,
                            diagnosticsRepository = diagnosticsRepository,
                            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                            activeOrder = activeOrder,
                            serviceAutoMeterState = serviceAutoMeterState,
                            diagnosticEvents = diagnosticEvents,
                            crashRecords = crashRecords,
                            defaultPricingTemplate = defaultPricingTemplate,
                            pricingTemplate = pricingTemplate,
                            hydratedSessionKey = hydratedSessionKey,
                            failedHydrationSessionKey = failedHydrationSessionKey
                        )
                    }
                }
                // This runs after both refresh attempts have returned, whether they succeeded or
                // failed, and also when the session re-apply returned false. The text shown always
                // comes from the event itself, not from any refresh result.
                walletFeedbackMessage.value = value.message
                // Setting this to false marks the message as a success, so any error styling left
                // over from an earlier failed or cancelled attempt is replaced.
                walletFeedbackIsError.value = false
            }

            is DriverWalletPaymentEvent.Error -> {
                // A failed payment gets no backend refresh and no session re-apply. Only its
                // message is shown, and the submitting markers were already cleared at the top of
                // `emit`.
                walletFeedbackMessage.value = value.message
                // Set together with the message so the two fields never disagree about whether the
                // current text reports a failure.
                walletFeedbackIsError.value = true
            }

            is DriverWalletPaymentEvent.Cancelled -> {
                // A cancelled payment is handled the same way as an error: nothing is refreshed
                // and only the event's own message is displayed.
                walletFeedbackMessage.value = value.message
                // Cancellation is flagged as an error, so the UI styles it the same as a failed
                // payment. Only the message text tells the two outcomes apart.
                walletFeedbackIsError.value = true
            }
        }
    }
}
