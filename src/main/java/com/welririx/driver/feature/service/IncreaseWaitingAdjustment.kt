/*
 * Zero-argument action that reports one positive waiting step, in minutes, from the active order
 * to the waiting callback.
 */
package com.welririx.driver.feature.service

import com.welririx.driver.app.ActiveServiceOrder

internal class IncreaseWaitingAdjustment(
    private val onAdjustWaitingDuration: (Int) -> Unit,
    private val activeOrder: ActiveServiceOrder
) : () -> Unit {
    override fun invoke() {
        onAdjustWaitingDuration(activeOrder.waitingCorrectionStepMinutes)
    }
}
