/*
 * Picks stop or start waiting from the order's isWaitingActive at the moment of the call, then
 * runs only that one callback.
 */
package com.welririx.driver.feature.service

import com.welririx.driver.app.ActiveServiceOrder

internal class ToggleWaitingPrimary(
    private val activeOrder: ActiveServiceOrder,
    private val onStopWaiting: () -> Unit,
    private val onStartWaiting: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        (if (activeOrder.isWaitingActive) onStopWaiting else onStartWaiting)()
    }
}
