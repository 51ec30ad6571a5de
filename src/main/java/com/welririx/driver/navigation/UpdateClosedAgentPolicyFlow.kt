package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Saves the agent's policy (its advert page: title, text, banner image). The backend answers the
 * new context, which replaces the one shown; the member list is loaded again as well, since each
 * member's acknowledgement refers to the policy version that just changed.
 */
internal suspend fun updateClosedAgentPolicyFlow(
    environment: AppEnvironment,
    repository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
    title: String,
    content: String,
    bannerUrl: String?,
) {
    val account = driverAccount.value
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessage.value = "请先登录后再保存代理政策"
        agentFeedbackIsError.value = true
        return
    }
    closedAgentSubmitting.value = true
    runCatching {
        repository.updateClosedAgentPolicy(
            account = account,
            title = title,
            content = content,
            banner = bannerUrl,
        )
    }.onSuccess { context ->
        closedAgentContext.value = context
        // A review still pending means the drivers keep seeing the published policy for now.
        agentFeedbackMessage.value = if (context.policyReviewStatus == 0) {
            "代理政策已提交，等待平台审核"
        } else {
            "代理政策已保存"
        }
        agentFeedbackIsError.value = false
        runCatching { closedAgentMembers.value = repository.fetchClosedAgentMembers(account) }
    }.onFailure { error ->
        agentFeedbackMessage.value = error.message ?: "保存代理政策失败，请稍后重试"
        agentFeedbackIsError.value = true
    }
    closedAgentSubmitting.value = false
}
