/*
 * Shows four label/value metrics for a grab order through DetailMetricPanel: formatted distance,
 * appointment time from a minute-of-day value, the creation label and a shortened order number.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.GrabOrderCandidate
import com.welririx.driver.app.formatDistance
import com.welririx.driver.pricing.domain.formatMinuteOfDay

internal class GrabOrderMetricsItem(
    private val order: GrabOrderCandidate,
) {
    @Composable
    fun LazyItemScope.Content() {
        val item = this@GrabOrderMetricsItem

        DetailMetricPanel(
            listOf(
                "行程预估" to formatDistance(item.order.estimatedDistanceKm),
                "预约时间" to formatMinuteOfDay(item.order.serviceStartMinuteOfDay),
                "发布时间" to item.order.createdAtLabel,
                "订单编号" to item.order.orderNo.takeLast(8),
            ),
        )
    }
}
