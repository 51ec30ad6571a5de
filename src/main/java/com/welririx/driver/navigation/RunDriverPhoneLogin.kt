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

/**
 * Phone-and-password entry point to the shared login flow. It keeps no state of its own. Every
 * MutableState is handed on as the same holder the caller passed in, so anything
 * performDriverLogin writes into them shows up directly in the caller's state. password and
 * launchAgentEntry never reach performDriverLogin as arguments of their own. They travel only
 * inside the request built around loginWithPasswordBootstrap. phoneNumber goes both ways: to performDriverLogin
 * directly and into that action. backendRepository also goes both ways. If a parameter is added to
 * performDriverLogin, it has to be threaded through this signature and this call as well. Nothing
 * here checks phoneNumber or password, so empty or malformed values are passed on exactly as
 * received.
 */
internal suspend fun runDriverPhoneLogin(
    phoneNumber: String,
    backendRepository: LegacyDriverBackendRepository,
    password: String,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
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
    pendingWechatBindingProfile: MutableState<DriverWechatPendingBindProfile?>
) {
    // This is a plain suspending call with no try/catch around it. The caller resumes only when
    // performDriverLogin returns, and any exception it throws reaches the caller unchanged. Every
    // argument is named, so the order here need not match the parameter order of either function.
    // Kotlin still evaluates the arguments in the order they are written. All of them except the
    // last are plain references, so that order has no effect. The request lambda is the only
    // argument built here. It captures backendRepository, phoneNumber, password and
    // launchAgentEntry, and performDriverLogin runs it. The request is the one piece that differs
    // between login methods. The rest of the state is passed unchanged.
    performDriverLogin(isLoggingIn = isLoggingIn,
        loginMessage = loginMessage,
        loginMessageIsError = loginMessageIsError,
        context = context,
        pricingTemplates = pricingTemplates,
        defaultPricingTemplates = defaultPricingTemplates,
        operationSettings = operationSettings,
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
        defaultPricingTemplate = defaultPricingTemplate,
        pricingTemplate = pricingTemplate,
        hydratedSessionKey = hydratedSessionKey,
        failedHydrationSessionKey = failedHydrationSessionKey,
        forceNavigateWorkbenchOnAuth = forceNavigateWorkbenchOnAuth,
        pendingLoginSmsPhone = pendingLoginSmsPhone,
        pendingLoginSmsCode = pendingLoginSmsCode,
        pendingWechatBindingProfile = pendingWechatBindingProfile,
        phoneNumber = phoneNumber,
        executeLogin = { templates, settings -> loginWithPasswordBootstrap(backendRepository, phoneNumber, password, launchAgentEntry, templates, settings) })
}
