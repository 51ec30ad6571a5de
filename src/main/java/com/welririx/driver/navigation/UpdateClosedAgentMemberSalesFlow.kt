/*
 * Each step writes into the agent pages' shared states. The account is checked, the submitting
 * flag is raised, and the repository is called. The answer then fills the context, the feedback
 * text and its error flag. Last, the flag is cleared. Repository failures are caught here and end
 * up in the feedback pair rather than being thrown to the caller.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendMemberPackage
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Sends the agent's member sales settings (sales mode, contact text, plan prices) for review. The
 * backend answers the new context; the member packages are loaded again because the sales mode
 * decides which packages the agent's drivers may buy.
 */
internal suspend fun updateClosedAgentMemberSalesFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    memberPackages: MutableState<List<DriverBackendMemberPackage>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    memberSalesMode: Int,
    contactText: String?,
    plans: List<DriverBackendMemberPackage>,
) {
    val account = driverAccount.value
    // Without a usable signed-in backend the flow returns before the submitting flag is raised, so
    // the busy state never shows for this case.
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessage.value = "请先登录后再提交套餐调整"
        agentFeedbackIsError.value = true
        return
    }
    closedAgentSubmitting.value = true
    runCatching {
        backendRepository.updateClosedAgentMemberSales(
            account = account,
            memberSalesMode = memberSalesMode,
            contactText = contactText,
            memberPlans = plans,
        )
    }.onSuccess { context ->
        closedAgentContext.value = context
        // A review status of 0 is read as still pending review; any other value gets the plain
        // saved message.
        agentFeedbackMessage.value = if (context.memberSalesReviewStatus == 0) {
            "套餐调整已提交，等待平台审核"
        } else {
            "套餐设置已保存"
        }
        agentFeedbackIsError.value = false
        // The package reload has its own runCatching: if it fails, the submission still counts as
        // saved, the old package list stays and no error is shown.
        runCatching { memberPackages.value = backendRepository.fetchMemberPackages(account) }
    }.onFailure { error ->
        agentFeedbackMessage.value = error.message ?: "提交套餐调整失败，请稍后重试"
        agentFeedbackIsError.value = true
    }
    // Placed after both branches, so the submitting flag is reset whether the call succeeded or
    // failed.
    closedAgentSubmitting.value = false
}
