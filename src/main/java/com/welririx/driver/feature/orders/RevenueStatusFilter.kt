/*
 * Predicate that accepts only order list items whose resolved status code is 5.
 */
package com.welririx.driver.feature.orders

import com.welririx.driver.app.OrderListItemUi

private object RevenueStatusFilter : (OrderListItemUi) -> Boolean {
    override fun invoke(item: OrderListItemUi) = item.resolvedStatusCode == 5L
}
