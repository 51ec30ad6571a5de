/*
 * Builds the label–value rows for the dispatch info panel from one candidate. A blank customer
 * phone is replaced by a placeholder.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DispatchOrderCandidate

internal class DispatchInfoItem(
  private val candidate: DispatchOrderCandidate,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    val rows = mutableListOf<Pair<String, String>>().apply {
      add("订单编号" to candidate.orderNo)
      add("客户电话" to (candidate.customerPhone.takeIf { it.isNotBlank() } ?: "未提供"))
      add("所属城市" to candidate.cityName)
      add("创建时间" to candidate.createdAtLabel)
      add("计费模板" to candidate.templateName)
      // The assigned-driver row is added only for a non-blank name, and this check guards the
      // non-null assertion below. Rows keep the order in which they are added.
      if (!candidate.assignedDriverName.isNullOrBlank()) {
        add("当前指派" to candidate.assignedDriverName!!)
      }
    }
    DetailInfoPanel("派单信息", rows)
  }
}
