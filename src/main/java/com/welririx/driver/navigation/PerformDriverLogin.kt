/*
 * A single-flight sign-in: isLoggingIn acts as the guard, the caller's executeLogin makes the
 * actual request, and a returned payload is handed to applyBootstrapPayload, which writes the
 * session holders. The body itself writes only isLoggingIn, loginMessage and loginMessageIsError;
 * the other holders are passed on to that call or carried along as they are. The flag must be
 * cleared on every way out. Success and ordinary failure reach the last line, while cancellation
 * clears the flag itself before it is rethrown.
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
import com.welririx.driver.data.backend.DriverBootstrapPayload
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The sign-in every way in shares (password, SMS code, registration, password reset): one at a
 * time, [executeLogin] run with the templates and settings a new session starts from, its
 * payload applied as the live session (account, templates, settings, hydrated for its session
 * key), and the backend's message shown on the sign-in page when it fails.
 *
 * Every holder of the page host that a sign-in may touch comes along, as the pieces that call it
 * ([driverLoginFlow], [runDriverPhoneLogin]) pass them; [phoneNumber] is the number signing in,
 * which the request already carries.
 */
internal suspend fun performDriverLogin(
    isLoggingIn: MutableState<Boolean>,
    loginMessage: MutableState<String?>,
    loginMessageIsError: MutableState<Boolean>,
    context: Context,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    defaultPricingTemplates: List<BillingTemplate>,
    operationSettings: MutableState<DriverOperationSettings>,
    driverAccount: MutableState<DriverAccount>,
    locationTracker: DriverLocationTracker,
    environment: AppEnvironment,
    drawerScope: CoroutineScope,
    workbenchNearbyDrivers: MutableState<List<DriverBackendNearbyDriver>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    dispatchNearbyDrivers: MutableState<List<CreateOrderDispatchDriverOption>>,
    incomingAssignedDispatch: MutableState<DispatchOrderCandidate?>,
    backendRepository: LegacyDriverBackendRepository,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    hallOrders: MutableState<List<GrabOrderCandidate>>,
    announcements: MutableState<List<AnnouncementItemUi>>,
    announcementNoticeUnreadCount: MutableState<Int>,
    helpCategories: MutableState<List<HelpCategoryUi>>,
    helpQuestions: MutableState<List<HelpQuestionUi>>,
    learningResources: MutableState<List<LearningResourceUi>>,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    teamCreateOrderSubmissionMode: MutableState<CreateOrderSubmissionMode>,
    teamCreateOrderDispatchTarget: MutableState<CreateOrderTeamDispatchTarget?>,
    assignedDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    myDispatchOrders: MutableState<List<DispatchOrderCandidate>>,
    surfacedDispatchOrderId: MutableState<Long?>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
    promotionCode: MutableState<DriverBackendPromotionCode?>,
    driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: MutableState<String?>,
    promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    dispatchDriversLoading: MutableState<Boolean>,
    pendingWechatCreateSession: MutableState<PendingWechatCreateOrderSession?>,
    wechatCreatePolling: MutableState<Boolean>,
    wechatCreateLastCheckedLabel: MutableState<String?>,
    wechatCreateFeedbackMessage: MutableState<String?>,
    wechatCreateCancelling: MutableState<Boolean>,
    shouldAutoResumeWechatCreate: MutableState<Boolean>,
    selectedOrderDetail: MutableState<DriverBackendOrder?>,
    selectedOrderTrack: MutableState<DriverBackendOrderTrack?>,
    recentlySettledOrderNo: MutableState<String?>,
    settingsInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceTermsDocument: MutableState<DriverBackendPolicyDocument?>,
    walletInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    walletPrivilegedInsuranceClaimDocument: MutableState<DriverBackendPolicyDocument?>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    forceNavigateWorkbenchOnAuth: MutableState<Boolean>,
    pendingLoginSmsPhone: MutableState<String>,
    pendingLoginSmsCode: MutableState<String>,
    pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>,
    phoneNumber: String,
    executeLogin: suspend (List<BillingTemplate>, DriverOperationSettings) -> DriverBootstrapPayload,
) {
    // A second tap while a sign-in runs does nothing.
    if (isLoggingIn.value) return
    // The flag is set before the first suspension point, and nothing suspends between the check
    // above and this write. A second call that arrives while executeLogin is waiting therefore
    // returns at the guard.
    isLoggingIn.value = true
    // Clearing the old message first keeps a previous failure from showing while the new attempt
    // runs.
    loginMessage.value = null
    // The request is built from the default templates rather than pricingTemplates.value, so a new
    // session never starts from the last session's templates. Settings are read once, at the
    // moment of the call.
    runCatching { executeLogin(defaultPricingTemplates, operationSettings.value) }
        .onSuccess { payload ->
            applyBootstrapPayload(
                defaultPricingTemplate = defaultPricingTemplate,
                driverAccount = driverAccount,
                pricingTemplates = pricingTemplates,
                pricingTemplate = pricingTemplate,
                operationSettings = operationSettings,
                hydratedSessionKey = hydratedSessionKey,
                failedHydrationSessionKey = failedHydrationSessionKey,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
                payload = payload,
            )
            // A successful sign-in leaves the page with no message and with the error styling off,
            // whatever the attempt before it showed.
            loginMessage.value = null
            // This resets the error styling, so the next message the page shows is not drawn as an
            // error left over from the earlier failure.
            loginMessageIsError.value = false
        }
        .onFailure { error ->
            if (error is CancellationException) {
                // The flag is cleared here because the rethrow skips the last line. Without this,
                // the flag would stay true and every later sign-in would stop at the guard.
                isLoggingIn.value = false
                // Rethrowing keeps cancellation reaching the caller's coroutine, and a cancelled
                // attempt writes no message to the page.
                throw error
            }
            // The backend's message is shown as given; only a null message falls back to the
            // generic retry text.
            loginMessage.value = error.message ?: "登录失败，请稍后重试"
            loginMessageIsError.value = true
        }
    // Reached after a success and after any failure except cancellation, which leaves through the
    // rethrow above.
    isLoggingIn.value = false
}
