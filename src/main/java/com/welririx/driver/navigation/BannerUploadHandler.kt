/*
 * Wraps the closed-agent banner image upload as a callable object. Construction captures the
 * scope, environment, repository and shared state holders. Each call launches one coroutine in
 * drawerScope that runs uploadClosedAgentBannerImageFlow with the given request and callback.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState
import com.welririx.driver.app.DriverAccount
import com.welririx.driver.data.backend.AppEnvironment
import com.welririx.driver.data.backend.LegacyDriverBackendRepository
import com.welririx.driver.feature.agent.ClosedAgentBannerUploadRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 在 `drawerScope` 中启动封闭代理广告图片上传流程。
 */
class BannerUploadHandler(
    private val drawerScope: CoroutineScope,
    private val environment: AppEnvironment,
    private val backendRepository: LegacyDriverBackendRepository,
    private val driverAccountState: MutableState<DriverAccount>,
    private val closedAgentSubmittingState: MutableState<Boolean>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
    private val agentFeedbackMessageState: MutableState<String?>,
) {
    /**
     * onUploaded takes a String. Whether and when it is called is decided entirely by
     * uploadClosedAgentBannerImageFlow; this method only passes it through.
     */
    operator fun invoke(
        request: ClosedAgentBannerUploadRequest,
        onUploaded: (String) -> Unit,
    ) {
        // The Job returned by launch is discarded, so the caller cannot wait for or cancel a
        // single upload, only the whole drawerScope.
        drawerScope.launch {
            uploadClosedAgentBannerImageFlow(
                environment = environment,
                backendRepository = backendRepository,
                driverAccountState = driverAccountState,
                closedAgentSubmittingState = closedAgentSubmittingState,
                agentFeedbackIsErrorState = agentFeedbackIsErrorState,
                agentFeedbackMessageState = agentFeedbackMessageState,
                request = request,
                onUploaded = onUploaded,
            )
        }
    }
}
