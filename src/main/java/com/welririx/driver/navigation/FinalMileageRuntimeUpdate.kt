package com.welririx.driver.navigation

import com.welririx.driver.pricing.domain.BillingRuntimeContext

/**
 * Changes only traveledDistanceKm and keeps the other billing fields. For example, 12.4 km gives a copy
 * with traveledDistanceKm = 12.4.
 */
private class FinalMileageRuntimeUpdate(
    private val finalDistanceKm: Double
) : (BillingRuntimeContext) -> BillingRuntimeContext {
    override fun invoke(it: BillingRuntimeContext): BillingRuntimeContext =
        it.copy(traveledDistanceKm = finalDistanceKm)
}
