/*
 * Composable button label that shows a processing text while the closed-agent submission flag is
 * true and a read text otherwise.
 */
package com.welririx.driver.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 生命周期：单次确认按钮内容组合期持有提交中状态引用；每次 RowScope 内容求值读取按钮标签。
 */
class ThwDriverAppClosedAgentSubmitButtonLabel(
    private val closedAgentSubmitting: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading the state during composition makes the label recompose whenever the submitting
        // flag flips.
        Text(if (closedAgentSubmitting.value) "处理中..." else "已阅读")
    }
}
