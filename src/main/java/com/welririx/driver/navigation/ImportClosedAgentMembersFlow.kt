/*
 * Runs as one suspend pass: it raises the submitting flag, calls the import, and reports the
 * outcome through the agent feedback message and its error flag. Those two holders are all the
 * caller gets back. Most of the parameters are only passed on to the agent centre refresh, which
 * runs only after a successful import. Errors thrown by the import and by the refresh are both
 * caught, so the submitting flag is lowered on every path that raised it.
 */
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
 * Binds the drivers behind the pasted phone numbers to the closed agent. The backend answers how
 * many were bound and why the others were not; the agent centre (members, counts, context) is
 * then loaded again so the member page shows the new drivers.
 */
internal suspend fun importClosedAgentMembersFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccountState: MutableState<DriverAccount>,
    closedAgentSubmittingState: MutableState<Boolean>,
    promotionCodeState: MutableState<DriverBackendPromotionCode?>,
    driverRuntimeConfigState: MutableState<DriverBackendRuntimeConfig?>,
    inviteCampaignState: MutableState<DriverBackendInviteCampaign?>,
    promoteBonusRulesState: MutableState<List<DriverBackendPromoteBonusRule>>,
    promoteRuleTextState: MutableState<String?>,
    promoteBonusDetailsState: MutableState<List<DriverBackendPromoteBonusDetail>>,
    closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    closedAgentNoticesState: MutableState<List<DriverBackendAgentNotice>>,
    memberPackagesState: MutableState<List<DriverBackendMemberPackage>>,
    agentCenterLoadingState: MutableState<Boolean>,
    closedAgentPolicyDialogVisibleState: MutableState<Boolean>,
    currentDestination: NavDestination?,
    diagnosticsRepository: DriverDiagnosticsRepository,
    orderLifecycleTraceRepository: OrderLifecycleTraceRepository,
    activeOrderState: MutableState<ActiveServiceOrder?>,
    serviceAutoMeterState: MutableState<ServiceAutoMeterState>,
    diagnosticEventsState: MutableState<List<DriverDiagnosticEvent>>,
    crashRecordsState: MutableState<List<DriverCrashRecord>>,
    agentFeedbackIsErrorState: MutableState<Boolean>,
    agentFeedbackMessageState: MutableState<String?>,
    phones: String,
    forceReplace: Boolean,
) {
    // Read once. The import gets this snapshot of the account, while the refresh is handed the
    // holder itself.
    val account = driverAccountState.value
    // This return comes before the submitting flag is raised, so this path has nothing to lower.
    // The refusal is shown as an error message.
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessageState.value = "请先登录后再导入司机"
        agentFeedbackIsErrorState.value = true
        return
    }
    // Raised before the backend call so that readers can show a busy state while the import runs.
    // The last line of the function lowers it again.
    closedAgentSubmittingState.value = true
    runCatching {
        // forceReplace is passed to the backend exactly as the caller gave it. Any error thrown
        // here goes to onFailure below.
        backendRepository.importClosedAgentMembers(
            account = account,
            phones = phones,
            forceReplace = forceReplace,
        )
    }.onSuccess { result ->
        // Every failed number is listed with the backend's reason, so the agent knows which to fix.
        agentFeedbackMessageState.value = buildString {
            // Worked example: successCount 3, failureCount 2, memberCount 10 and failures ["a",
            // "b"] build the summary line for 3 imported, 2 failed and 10 now held, followed by
            // "a" and "b", each on its own line.
            append("成功导入 ${result.successCount} 人")
            // With zero failures the failure part is left out, so the summary line goes straight
            // from the success count to the total.
            if (result.failureCount > 0) {
                append("，失败 ${result.failureCount} 人")
            }
            // memberCount is the backend's total under this agent after the import, not the number
            // added by this call.
            append("，当前名下共 ${result.memberCount} 人")
            // Each failure string is appended as the backend sent it, one per line, with no limit
            // on how many.
            result.failures.forEach { append('\n').append(it) }
        }
        // The message counts as an error only when nothing was imported and something failed. For
        // example, 0 imported and 2 failed is an error, 3 imported and 2 failed is not, and 0
        // imported and 0 failed is not.
        agentFeedbackIsErrorState.value = result.failureCount > 0 && result.successCount == 0
        // The refresh gets its own runCatching because onSuccess itself catches nothing. An error
        // thrown by the refresh would otherwise leave the function, skip lowering the submitting
        // flag, and lose the result message that was just built.
        runCatching {
            refreshAgentCenterFromBackend(
                environment = environment,
                driverAccount = driverAccountState,
                promotionCode = promotionCodeState,
                driverRuntimeConfig = driverRuntimeConfigState,
                inviteCampaign = inviteCampaignState,
                promoteBonusRules = promoteBonusRulesState,
                promoteRuleText = promoteRuleTextState,
                promoteBonusDetails = promoteBonusDetailsState,
                closedAgentContext = closedAgentContextState,
                closedAgentMembers = closedAgentMembersState,
                closedAgentNotices = closedAgentNoticesState,
                memberPackages = memberPackagesState,
                agentCenterLoading = agentCenterLoadingState,
                backendRepository = backendRepository,
                closedAgentPolicyDialogVisible = closedAgentPolicyDialogVisibleState,
                currentDestination = currentDestination,
                diagnosticsRepository = diagnosticsRepository,
                orderLifecycleTraceRepository = orderLifecycleTraceRepository,
                activeOrder = activeOrderState,
                serviceAutoMeterState = serviceAutoMeterState,
                diagnosticEvents = diagnosticEventsState,
                crashRecords = crashRecordsState,
            )
        }
    }.onFailure { error ->
        agentFeedbackMessageState.value = error.message ?: "导入司机失败，请稍后重试"
        // The backend's or the transport's message is shown when the error has one. The fixed
        // retry text is used only when the message is null.
        agentFeedbackIsErrorState.value = true
    }
    // Reached on both the success path and the failure path, because runCatching has already
    // caught whatever the import threw.
    closedAgentSubmittingState.value = false
}
