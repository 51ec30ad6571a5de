/*
 * Shows the customer and template details of a grab order as a titled row list through
 * DetailInfoPanel, with placeholder text for blank values.
 */
package com.welririx.driver.feature.dispatch

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.GrabOrderCandidate

internal class GrabOrderInfoItem(
    private val order: GrabOrderCandidate,
) {
    @Composable
    fun LazyItemScope.Content() {
        val item = this@GrabOrderInfoItem
        val customerName = item.order.customerName
        val customerPhone = item.order.customerPhone
        // orEmpty turns a null template id into an empty string, so the ifBlank fallback below
        // covers null, empty and whitespace-only ids alike.
        val templateId = item.order.templateId.orEmpty()

        DetailInfoPanel(
            title = "订单信息",
            rows = listOf(
                "客户姓名" to customerName.ifBlank { "临时客户" },
                "联系电话" to customerPhone.ifBlank { "未提供" },
                "所在城市" to item.order.cityName,
                "模板编号" to templateId.ifBlank { "待同步" },
            ),
        )
    }
}
