/*
 * Copies a billing runtime context, replacing only traveledDistanceKm with the update's total
 * distance.
 */
package com.welririx.driver.navigation

import com.welririx.driver.data.location.AndroidMileageRuntimeUpdate
import com.welririx.driver.pricing.domain.BillingRuntimeContext

internal class ManualDistanceRuntimeAdjustment(
    private val update: AndroidMileageRuntimeUpdate,
) : (BillingRuntimeContext) -> BillingRuntimeContext {
    /**
     * Sets the distance to the update's total rather than adding to it; a 12.4 km total replaces
     * the old value.
     */
    override fun invoke(runtime: BillingRuntimeContext) =
        runtime.copy(traveledDistanceKm = update.totalDistanceKm)
}
