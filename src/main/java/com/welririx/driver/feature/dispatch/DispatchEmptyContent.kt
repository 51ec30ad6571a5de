/*
 * Picks the title and summary for an empty list from the scope filter and the tab, then shows them
 * in an empty-state card.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DispatchEmptyContent(
    private val filter: DispatchScopeFilter,
    private val currentTab: DispatchTab,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        DispatchEmptyCard(
            title = when {
                filter == DispatchScopeFilter.TeamOnly -> "当前没有小队派单记录"
                currentTab == DispatchTab.Assigned -> "暂时没有指派给你的订单"
                else -> "当前筛选下没有派单记录"
            },
            summary = when {
                // The combined case comes first; placed after the plain Assigned branch, it could
                // never match.
                currentTab == DispatchTab.Assigned && filter == DispatchScopeFilter.TeamOnly ->
                    "当前小队还没有新的团队单，可先去建单页选择派到小队。"
                currentTab == DispatchTab.Assigned ->
                    "开始听单后会持续刷新指派单，新单会优先弹出提醒。"
                filter == DispatchScopeFilter.TeamOnly ->
                    "切到全部可查看平台派单记录，或去建单页继续发起小队单。"
                else ->
                    "可以切换状态筛选查看已接单、已拒接或已完成的派单记录。"
            },
        )
    }
}
