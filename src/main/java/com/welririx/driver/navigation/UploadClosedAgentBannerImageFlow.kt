package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.agent.ClosedAgentBannerUploadRequest

/**
 * The agent's advertising image: uploaded as a common file, its address handed to [onUploaded]
 * (the ad form keeps it until the ad is saved). Busy flag and outcome go to the agent pages'
 * feedback line.
 */
internal suspend fun uploadClosedAgentBannerImageFlow(
    environment: AppEnvironment,
    backendRepository: LegacyDriverBackendRepository,
    driverAccountState: MutableState<DriverAccount>,
    closedAgentSubmittingState: MutableState<Boolean>,
    agentFeedbackIsErrorState: MutableState<Boolean>,
    agentFeedbackMessageState: MutableState<String?>,
    request: ClosedAgentBannerUploadRequest,
    onUploaded: (String) -> Unit,
) {
    val account = driverAccountState.value
    if (!canUseAuthenticatedBackend(environment, account)) {
        agentFeedbackMessageState.value = "请先登录后再上传广告图片"
        agentFeedbackIsErrorState.value = true
        return
    }
    closedAgentSubmittingState.value = true
    runCatching {
        backendRepository.uploadCommonFile(
            account = account,
            fileName = request.fileName,
            bytes = request.bytes,
            mimeType = request.mimeType,
        )
    }.onSuccess { url ->
        agentFeedbackMessageState.value = "广告图片已上传"
        agentFeedbackIsErrorState.value = false
        onUploaded(url)
    }.onFailure { error ->
        agentFeedbackMessageState.value = error.message ?: "广告图片上传失败，请稍后重试"
        agentFeedbackIsErrorState.value = true
    }
    closedAgentSubmittingState.value = false
}
