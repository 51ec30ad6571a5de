/*
 * Shows four headline figures for a dispatch candidate in a metric panel. In fixed order, these
 * are take-home income, platform commission, estimated distance and service start time.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.DispatchOrderCandidate
import com.welririx.driver.app.formatCurrency
import com.welririx.driver.app.formatDistance

internal class DispatchMetricItem(
  private val candidate: DispatchOrderCandidate,
) {
  @Composable
  operator fun invoke(scope: LazyItemScope) {
    // A blank service start label is shown as two dashes, so the panel always has four filled
    // cells.
    DetailMetricPanel(
      items = listOf(
        "到手金额" to formatCurrency(candidate.expectedIncomeYuan),
        "平台抽佣" to formatCurrency(candidate.commissionAmountYuan),
        "预估里程" to formatDistance(candidate.estimatedDistanceKm),
        "服务时间" to (candidate.serviceStartLabel.takeIf { it.isNotBlank() } ?: "--"),
      ),
    )
  }
}
