/*
 * Zero-argument action that reports one negative mileage step from the active order to the
 * distance callback.
 */
package com.welririx.driver.feature.service

import com.welririx.driver.app.ActiveServiceOrder

internal class DecreaseDistanceAdjustment(
    private val onAdjustDistance: (Double) -> Unit,
    private val activeOrder: ActiveServiceOrder
) : () -> Unit {
    override fun invoke() {
        onAdjustDistance(-activeOrder.mileageCorrectionStepKm)
    }
}
