/*
 * Bundles the two lists produced by local settlement archiving: settlement snapshots and order
 * list items.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ArchivedSettlementSnapshot
import com.welririx.driver.app.OrderListItemUi

data class LocalSettlementArchiveResult(
    val archivedSettlementSnapshots: List<ArchivedSettlementSnapshot>,
    val archivedOrders: List<OrderListItemUi>,
)
