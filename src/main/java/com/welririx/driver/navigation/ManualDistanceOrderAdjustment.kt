/*
 * Rewrites an order's billing runtime so it carries the distance from a manual mileage update.
 */
package com.welririx.driver.navigation

import com.welririx.driver.app.ActiveServiceOrder
import com.welririx.driver.app.adjust
import com.welririx.driver.data.location.AndroidMileageRuntimeUpdate

internal class ManualDistanceOrderAdjustment(
    private val update: AndroidMileageRuntimeUpdate,
) : (ActiveServiceOrder) -> ActiveServiceOrder {
    /**
     * Delegates to adjust, which applies ManualDistanceRuntimeAdjustment to the order's runtime
     * context.
     */
    override fun invoke(order: ActiveServiceOrder) =
        order.adjust(ManualDistanceRuntimeAdjustment(update))
}
