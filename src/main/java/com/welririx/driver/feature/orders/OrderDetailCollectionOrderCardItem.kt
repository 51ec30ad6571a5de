/*
 * Shows the collection-style order card inside a lazy list item, passing the caller's
 * pre-formatted labels through unchanged.
 */
package com.welririx.driver.feature.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.welririx.driver.app.OrderListItemUi

internal class OrderDetailCollectionOrderCardItem(
    private val order: OrderListItemUi,
    private val orderTimeLabel: String,
    private val customerName: String,
    private val customerPhone: String,
    private val orderTypeLabel: String,
) {
    @Composable
    fun invoke(scope: LazyItemScope) {
        OrderDetailCollectionStyleOrderCard(
            orderId = order.orderNo,
            orderTimeLabel = orderTimeLabel,
            customerName = customerName,
            customerPhone = customerPhone,
            orderTypeLabel = orderTypeLabel,
        )
    }
}
