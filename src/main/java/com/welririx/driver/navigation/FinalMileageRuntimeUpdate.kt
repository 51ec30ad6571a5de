package com.welririx.driver.navigation

import com.welririx.driver.pricing.domain.BillingRuntimeContext

/**
 * Changes only distanceKm and keeps the other billing fields. For example, 12.4 km gives a copy
 * with distanceKm = 12.4.
 */
private class FinalMileageRuntimeUpdate(
    private val finalDistanceKm: Double
) : (BillingRuntimeContext) -> BillingRuntimeContext {
    override fun invoke(it: BillingRuntimeContext): BillingRuntimeContext =
        it.copy(distanceKm = finalDistanceKm)
}
