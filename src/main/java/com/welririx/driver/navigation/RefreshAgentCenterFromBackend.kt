/*
 * Reloads every holder the agent centre reads by calling the backend repository once per item, in
 * a fixed order, and writing each answer into its MutableState as soon as it returns. The account
 * is read once and passed to every fetch. The loading flag goes up only after the backend check
 * passes and comes down in finally. A failure stops the chain, so holders written before it carry
 * new values and the rest keep their old ones; the error is then logged through logDiagnostic and
 * rethrown. The active order, meter state, destination and diagnostics parameters are used only
 * for that log entry.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.app.isClosedAgentMode
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendAgentNotice
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.DriverBackendInviteCampaign
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.DriverBackendPromoteBonusDetail
import com.welririx.driver.data.backend.DriverBackendPromoteBonusRule
import com.welririx.driver.data.backend.DriverBackendPromotionCode
import com.welririx.driver.data.backend.DriverBackendRuntimeConfig
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.data.diagnostics.DriverCrashRecord
import com.welririx.driver.data.diagnostics.DriverDiagnosticEvent
import com.welririx.driver.data.diagnostics.DriverDiagnosticLevel
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState
import kotlinx.coroutines.CancellationException

/**
 * The agent centre's data again: the promotion code, runtime settings, invite campaign, bonus
 * rules and this month's bonus details, the member packages and, for a closed agent's driver, the
 * agent's context. Only an agent manager gets the member list and the notices (the endpoints
 * answer managers only). A policy the driver has not acknowledged yet opens the policy dialog.
 * Failures are logged and reach the caller, which keeps what it had loaded.
 */
internal suspend fun refreshAgentCenterFromBackend(
    environment: AppEnvironment,
    driverAccount: MutableState<DriverAccount>,
    promotionCode: MutableState<DriverBackendPromotionCode?>,
    driverRuntimeConfig: MutableState<DriverBackendRuntimeConfig?>,
    inviteCampaign: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRules: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleText: MutableState<String?>,
    promoteBonusDetails: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    closedAgentNotices: MutableState<List<DriverBackendAgentNotice>>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    agentCenterLoading: MutableState<Boolean>,
    backendRepository: LegacyDriverBackendRepository,
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
) {
    // Captured once, so every fetch below uses this same account even if driverAccount changes
    // while the calls are suspended.
    val account = driverAccount.value
    // Signed out or offline-only, the agent centre keeps what it shows.
    if (!canUseAuthenticatedBackend(environment, account)) return
    // Raised only after the check above, so the early return never leaves the flag set.
    agentCenterLoading.value = true
    try {
        // The calls run one after another, not in parallel, and each holder is written before the
        // next request starts.
        promotionCode.value = backendRepository.fetchPromotionCode(account)
        driverRuntimeConfig.value = backendRepository.fetchDriverRuntimeConfigs(account)
        inviteCampaign.value = backendRepository.fetchInviteCampaign(account)
        promoteBonusRules.value = backendRepository.fetchPromoteBonusRules(account)
        promoteRuleText.value = backendRepository.fetchPromoteRuleText(account)
        // Only the month currentPromotionMonth() returns is asked for, and its list replaces
        // whatever details the holder had.
        promoteBonusDetails.value = backendRepository.fetchPromoteBonusDetails(
            account = account,
            month = currentPromotionMonth(),
        )
        // Fetched for every account, before the closed-agent check, so ordinary drivers get
        // packages as well.
        memberPackages.value = backendRepository.fetchMemberPackages(account)
        if (account.isClosedAgentMode()) {
            // Stored before the manager check, so the page keeps the new context even if the
            // member or notice fetch then fails.
            val context = backendRepository.fetchClosedAgentWorkbenchContext(account)
            closedAgentContext.value = context
            if (context.isAgentManager) {
                closedAgentMembers.value = backendRepository.fetchClosedAgentMembers(account)
                closedAgentNotices.value = backendRepository.fetchClosedAgentNotices(account)
            } else {
                // Cleared rather than left as they were, so lists loaded while the account was a
                // manager are not shown to a non-manager.
                closedAgentMembers.value = emptyList()
                closedAgentNotices.value = emptyList()
            }
            // Written either way: true opens the dialog, and false closes one left open by an
            // earlier refresh.
            closedAgentPolicyDialogVisible.value = context.policyNeedAcknowledge
        } else {
            // Outside closed agent mode all four holders return to null, empty or false, so
            // nothing from a former closed-agent context remains.
            closedAgentContext.value = null
            closedAgentMembers.value = emptyList()
            closedAgentNotices.value = emptyList()
            closedAgentPolicyDialogVisible.value = false
        }
    } catch (cancelled: CancellationException) {
        // Leaving the agent centre is no failure worth a diagnostic entry.
        throw cancelled
    } catch (error: Exception) {
        // Logged as a warning; when the exception has no message, its simple class name is the
        // detail, e.g. "IllegalStateException".
        logDiagnostic(
            currentDestination = currentDestination,
            diagnosticsRepository = diagnosticsRepository,
            orderLifecycleTraceRepository = orderLifecycleTraceRepository,
            activeOrder = activeOrder,
            serviceAutoMeterState = serviceAutoMeterState,
            diagnosticEvents = diagnosticEvents,
            crashRecords = crashRecords,
            level = DriverDiagnosticLevel.Warning,
            title = "代理中心刷新失败",
            detail = error.message ?: error.javaClass.simpleName,
        )
        // Rethrown after logging so the caller still sees the failure.
        throw error
    } finally {
        // Runs on success, on failure and on cancellation alike.
        agentCenterLoading.value = false
    }
}
