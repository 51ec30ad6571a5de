/*
 * Wraps closed-agent notice submission as a callable object. Construction captures the coroutine
 * scope, environment, repository and shared Compose state holders. Each call starts one coroutine
 * that hands the call's title, content and image URL, plus those holders, to
 * closedAgentPolicyUpdate.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在 `drawerScope` 中启动封闭代理广告提交流程。
 */
class AgentNoticeSubmitHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val closedAgentContextState: MutableState<DriverBackendClosedAgentContext?>,
    private val closedAgentMembersState: MutableState<List<DriverBackendClosedAgentMember>>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>,
) {
    /**
     * Returns as soon as the coroutine is launched, so nothing blocks on the submission. Each call
     * launches its own coroutine, and this class adds no guard against overlapping calls.
     */
    operator fun invoke(title: String, content: String, imageUrl: String?) {
        drawerScope.launch {
            // imageUrl is forwarded under the name bannerUrl and may be null. The MutableState
            // objects themselves are passed, not their current values, so reads and writes inside
            // this call use the same state the screen observes.
            closedAgentPolicyUpdate(
                title = title,
                content = content,
                bannerUrl = imageUrl,
                environment = environment,
                repository = backendRepository,
                driverAccount = driverAccountState,
                closedAgentSubmitting = closedAgentSubmittingState,
                closedAgentContext = closedAgentContextState,
                closedAgentMembers = closedAgentMembersState,
                agentFeedbackIsError = agentFeedbackIsErrorState,
                agentFeedbackMessage = agentFeedbackMessageState,
            )
        }
    }
}
