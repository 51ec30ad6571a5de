package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.DriverAccount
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
import com.welririx.driver.data.diagnostics.DriverDiagnosticsRepository
import com.welririx.driver.data.diagnostics.OrderLifecycleTraceRepository
import com.welririx.driver.data.location.ServiceAutoMeterState

/**
 * Takes one driver out of the closed agent, then loads the agent centre again so the member list
 * and the counts no longer show them.
 */
internal suspend fun removeClosedAgentMemberFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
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
    closedAgentPolicyDialogVisible: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrder: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEvents: MutableState<List<DriverDiagnosticEvent>>,
    crashRecords: MutableState<List<DriverCrashRecord>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    memberId: Long,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessage.value = "请先登录后再移除司机"
        agentFeedbackIsError.value = true
        return
    }
    closedAgentSubmitting.value = true
    runCatching {
        backendRepository.removeClosedAgentMember(account = account, memberId = memberId)
    }.onSuccess {
        agentFeedbackMessage.value = "已移除该司机"
        agentFeedbackIsError.value = false
        runCatching {
            refreshAgentCenterFromBackend(
                environment = environment,
                driverAccount = driverAccount,
                promotionCode = promotionCode,
                driverRuntimeConfig = driverRuntimeConfig,
                inviteCampaign = inviteCampaign,
                promoteBonusRules = promoteBonusRules,
                promoteRuleText = promoteRuleText,
                promoteBonusDetails = promoteBonusDetails,
                closedAgentContext = closedAgentContext,
                closedAgentMembers = closedAgentMembers,
                closedAgentNotices = closedAgentNotices,
                memberPackages = memberPackages,
                agentCenterLoading = agentCenterLoading,
                backendRepository = backendRepository,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisible,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrder,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEvents,
                crashRecords = crashRecords,
            )
        }
    }.onFailure { error ->
        agentFeedbackMessage.value = error.message ?: "移除司机失败，请稍后重试"
        agentFeedbackIsError.value = true
    }
    closedAgentSubmitting.value = false
}
