/*
 * Gives the closed-agent policy update a signature that takes title, content and optional
 * bannerUrl first, followed by the environment, repository and state holders. It forwards every
 * argument unchanged by name to updateClosedAgentPolicyFlow and returns its result. Because it is
 * suspend, it must run inside a coroutine.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.DriverBackendClosedAgentContext
import com.welririx.driver.data.backend.DriverBackendClosedAgentMember
import com.welririx.driver.data.backend.LegacyDriverBackendRepository

/**
 * Named arguments keep the mapping correct even though the two parameter orders differ.
 */
internal suspend fun closedAgentPolicyUpdate(
    title: String,
    content: String,
    bannerUrl: String?,
    environment: AppEnvironment,
    repository: LegacyDriverBackendRepository,
    driverAccount: MutableState<DriverAccount>,
    closedAgentSubmitting: MutableState<Boolean>,
    closedAgentContext: MutableState<DriverBackendClosedAgentContext?>,
    closedAgentMembers: MutableState<List<DriverBackendClosedAgentMember>>,
    agentFeedbackIsError: MutableState<Boolean>,
    agentFeedbackMessage: MutableState<String?>,
) = updateClosedAgentPolicyFlow(
    environment = environment,
    repository = repository,
    driverAccount = driverAccount,
    closedAgentSubmitting = closedAgentSubmitting,
    closedAgentContext = closedAgentContext,
    closedAgentMembers = closedAgentMembers,
    agentFeedbackIsError = agentFeedbackIsError,
    agentFeedbackMessage = agentFeedbackMessage,
    title = title,
    content = content,
    bannerUrl = bannerUrl,
)
