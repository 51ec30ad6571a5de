/*
 * Resets agent feedback by setting the message state to null and the error flag to false on every
 * call.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/**
 * 清除代理侧反馈消息及其错误标记。
 */
class ClearFeedbackAction(
    private val agentFeedbackMessageState: MutableState<String?>,
    private val agentFeedbackIsErrorState: MutableState<Boolean>,
) {
    operator fun invoke() {
        agentFeedbackMessageState.value = null
        agentFeedbackIsErrorState.value = false
    }
}
