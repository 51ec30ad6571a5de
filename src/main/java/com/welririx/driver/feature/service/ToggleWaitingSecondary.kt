/*
 * Chooses between stopping and starting waiting by the order's isWaitingActive when invoked,
 * running only the matching callback.
 */
package com.welririx.driver.feature.service

import com.welririx.driver.app.ActiveServiceOrder

internal class ToggleWaitingSecondary(
    private val activeOrder: ActiveServiceOrder,
    private val onStopWaiting: () -> Unit,
    private val onStartWaiting: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        (if (activeOrder.isWaitingActive) onStopWaiting else onStartWaiting)()
    }
}
