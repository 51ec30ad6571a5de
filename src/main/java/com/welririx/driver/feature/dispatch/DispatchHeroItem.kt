/*
 * Draws the hero card at the top of a dispatch detail list. It shows the expected income as the
 * headline amount. The subtitle joins the customer name with the source label, and a blank name is
 * replaced by a fixed placeholder.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.formatCurrency

internal class DispatchHeroItem(
  private val candidate: DispatchOrderCandidate,
  private val source: DispatchDetailSource,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    DetailHeroCard(
      title = "派单详情",
      amount = formatCurrency(candidate.expectedIncomeYuan),
      subtitle = "${candidate.customerName.takeIf { it.isNotBlank() } ?: "临时客户"} · ${source.label}",
      statuses = buildList {
        add(candidate.dispatchStatusLabel)
        add("预估 ${formatCurrency(candidate.estimatedPriceYuan)}")
        // The team tag is added only when the order has a team id, so orders without a team show
        // two status chips.
        if (candidate.teamId != null) add("小队单")
      },
    )
  }
}
