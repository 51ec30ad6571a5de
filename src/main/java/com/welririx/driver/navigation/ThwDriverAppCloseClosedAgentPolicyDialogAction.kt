/*
 * Callable that hides the closed-agent policy dialog by writing false into its shared visibility
 * state.
 */
package com.welririx.driver.navigation

import androidx.compose.runtime.MutableState

/**
 * 生命周期：单次已关闭代理协议弹窗实例内持有关闭回调引用；调用时收起弹窗状态。
 */
class ThwDriverAppCloseClosedAgentPolicyDialogAction(
    private val closedAgentPolicyDialogVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Any composable reading this state recomposes, so the dialog leaves on the next frame.
        closedAgentPolicyDialogVisible.value = false
    }
}
