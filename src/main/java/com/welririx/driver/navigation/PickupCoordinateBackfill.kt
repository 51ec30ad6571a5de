/*
 * Maps an order to a copy with the resolved pickup coordinate and a fresh update time, but only
 * when its number matches currentOrder and its pickup is null or blank.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.currentEpochMillis

class PickupCoordinateBackfill(
    private val currentOrder: ActiveServiceOrder,
    private val resolvedCoordinate: String,
) : (ActiveServiceOrder) -> ActiveServiceOrder {
    override fun invoke(order: ActiveServiceOrder): ActiveServiceOrder =
        if (order.orderNo == currentOrder.orderNo && order.pickupCoordinate.isNullOrBlank()) {
            // Fill in the missing coordinate and mark the order as changed.
            order.copy(
                pickupCoordinate = resolvedCoordinate,
                lastUpdatedEpochMillis = currentEpochMillis(),
            )
        } else {
            // Every other order passes through as the same instance, so an existing coordinate is
            // never overwritten.
            order
        }
}
