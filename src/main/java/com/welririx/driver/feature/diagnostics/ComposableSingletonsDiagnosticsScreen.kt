/*
 * Fixed composable lambdas for lazy list items on the diagnostics screen: empty-state cards for no
 * crash records and no diagnostic events, plus a key-events section header.
 */
package com.welririx.driver.feature.diagnostics

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.ui.components.SectionHeader

internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    DiagnosticsEmptyCard("暂无崩溃记录")
}


internal val lambda2: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("关键事件", "登录、建单、服务流转、后续更新和自动恢复都会在这里留下记录。")
}


internal val lambda3: @Composable LazyItemScope.() -> Unit = {
    DiagnosticsEmptyCard("暂无诊断事件")
}
