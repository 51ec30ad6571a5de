package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.DriverMapCoordinate
import com.welririx.driver.app.DriverOperationSettings
import com.welririx.driver.app.TeamMemberUi
import com.welririx.driver.app.TeamOverview
import com.welririx.driver.app.TeamRankingItemUi
import com.welririx.driver.app.WalletTransactionItemUi
import com.welririx.driver.app.WalletWithdrawalRecord
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendPromoteBanner
import com.welririx.driver.data.backend.DriverBackendTeamLocation
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.DriverLocationSnapshot
import com.welririx.driver.data.location.ServiceAutoMeterState
import com.welririx.driver.pricing.domain.BillingTemplate

/**
 * What the personal centre shows, loaded again after something outside the page changed it (a
 * share that earned a reward, for one): the account with its templates and settings (asked with
 * the agent the app was opened through, as at sign-in), the wallet's withdrawals and deductions,
 * the team and the workbench's promotion banner. The attempt time is kept so the page can tell
 * how fresh its data is. Failures reach the caller, which keeps what it had.
 *
 * The ranking, listening, location and online-time holders go with the team pages and the
 * workbench's team markers; the team refresh here (overview, members, applications, map places)
 * writes none of them, so they are left as they are.
 */
internal suspend fun refreshProfileSurfaceData(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    lastProfileSurfaceRefreshAttemptEpochMillis: MutableState<Long>,
    pricingTemplates: MutableState<List<BillingTemplate>>,
    operationSettings: MutableState<DriverOperationSettings>,
    launchAgentEntry: MutableState<DriverLaunchAgentEntry?>,
    defaultPricingTemplate: BillingTemplate,
    pricingTemplate: MutableState<BillingTemplate>,
    hydratedSessionKey: MutableState<String?>,
    failedHydrationSessionKey: MutableState<String?>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    walletWithdrawalRecords: MutableState<List<WalletWithdrawalRecord>>,
    walletDeductionRecords: MutableState<List<WalletTransactionItemUi>>,
    defaultPricingTemplates: List<BillingTemplate>,
    teamOverview: MutableState<TeamOverview>,
    teamMembers: MutableState<List<TeamMemberUi>>,
    pendingTeamMembers: MutableState<List<TeamMemberUi>>,
    teamRanking: MutableState<List<TeamRankingItemUi>>,
    workbenchTeamLocations: MutableState<List<DriverBackendTeamLocation>>,
    isListening: MutableState<Boolean>,
    serviceLocationSnapshot: MutableState<DriverLocationSnapshot?>,
    lastSuccessfulDriverCoordinate: MutableState<DriverMapCoordinate?>,
    onlineStartedAtEpochMillis: MutableState<Long?>,
    onlineAccumulatedTodayMillis: MutableState<Long>,
    onlineAccumulatedDayKey: MutableState<String?>,
    workbenchPromoteBanner: MutableState<DriverBackendPromoteBanner?>,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) return
    lastProfileSurfaceRefreshAttemptEpochMillis.value = System.currentTimeMillis()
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
        payload = backendRepository.hydrateSession(
            account = account,
            fallbackTemplates = pricingTemplates.value.ifEmpty { defaultPricingTemplates },
            fallbackOperationSettings = operationSettings.value,
            explicitAgentId = launchAgentEntry.value?.agentId,
            explicitAgentCode = launchAgentEntry.value?.agentCode,
        ),
    )
    // The rest is asked with the account just loaded, which may carry a renewed token.
    val refreshedAccount = driverAccount.value
    walletWithdrawalRecords.value = backendRepository.fetchWithdrawalRecords(refreshedAccount)
    walletDeductionRecords.value = backendRepository.fetchDeductionRecords(refreshedAccount)
    refreshTeamSurface(
        backendRepository = backendRepository,
        account = refreshedAccount,
        teamOverview = teamOverview,
        teamMembers = teamMembers,
        pendingTeamMembers = pendingTeamMembers,
        workbenchTeamLocations = workbenchTeamLocations,
    )
    workbenchPromoteBanner.value = backendRepository.fetchWorkbenchPromote(refreshedAccount)
}
