/*
 * Shows a fallback card when a dispatch detail can't be displayed. The card's back action runs the
 * refresh callback that the caller supplies.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class DispatchUnavailableItem(
  private val onRefresh: () -> Unit,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    DetailUnavailableCard(
      title = "派单详情暂不可用",
      subtitle = "这笔派单可能已被处理或列表已刷新，可回派单中心重新查看。",
      onBack = onRefresh,
    )
  }
}
